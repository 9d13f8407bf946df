/*
 * Turns negative numeric error codes into short English text for display or logging. Any code not
 * listed, including zero and all positive values, falls back to "unknown".
 */
package cn.dortarex.action;

import com.android.external.base.address.request.ErrorInfo;

public class ErrorMessages extends ErrorInfo {

    public static String errorText(int code) {
        switch (code) {
            case -1008:
                return "network disconnect";
            case -1006:
                return "error address";
            case -1004:
                return "data format error";
            case -1003:
                return "service error";
            case -1002:
                return "unknown url";
            case -1000:
                return "timeout";
            default:
                return "unknown";
        }
    }
}
