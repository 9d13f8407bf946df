/*
 * Builds and interprets two verification-code requests for the RequestSource contract: asking for
 * a code for a mobile number, and checking a code together with the account password. The request
 * bean's runtime type selects everything. An ItemRequest maps to the getAuthCode URL, a
 * ContactNameBean result and success code "200". An ExtraRequest maps to checkAuthCodeAndAccount,
 * a ContactIdBean and success code "6000". Both are sent as GET query strings with no headers and
 * no body. Parsed beans carry enabled = false with the message in value on success, or enabled =
 * true with a numeric code on failure.
 */
package cn.dortarex.action.request;

import android.text.TextUtils;

import cn.dortarex.app.response.ApiResponse;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.dispatch.sync.ExtraRequest;
import cn.dortarex.model.bean.dispatch.sync.ItemRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.extra.ContactIdBean;
import cn.dortarex.model.bean.d.contact.extra.ContactNameBean;
import cn.dortarex.util.StringUtil;

import com.android.external.base.exception.NetDatasFormatException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class DefaultRequestHandler implements RequestSource {

    /**
     * Turns the getAuthCode reply into a ContactNameBean. A null or empty reply, or one that fails
     * JSON parsing, yields a fresh bean with none of these fields set. Only a reply whose code is
     * exactly "200" counts as success.
     */
    private ContactNameBean parseAuthCodeResponse(String response) {
        ContactNameBean bean = new ContactNameBean();
        if (!StringUtil.isEmptyOrNullText(response)) {
            ApiResponse apiResponse = new ApiResponse();
            try {
                apiResponse.parseJson(response);
                if (apiResponse.code.equals("200")) {
                    // success
                    bean.enabled = false;
                    bean.setValue(apiResponse.message);
                } else {
                    // enabled = true flags a failure, the same convention the HTTP tasks use in
                    // setErrorResult. The string code becomes an int, e.g. "202" gives 202 and any
                    // unlisted code gives -1.
                    bean.enabled = true;
                    bean.code = toAuthStatusCode(apiResponse.code);
                    bean.setMessage(apiResponse.message);
                }
            } catch (NetDatasFormatException e) {
                e.printStackTrace();
            }

        }

        return bean;

    }

    /**
     * The three ExtraRequest fields fill the query in order: key as mobile, value as authCode and
     * extra as password. Each is encoded separately, so characters such as & or = cannot split the
     * query.
     */
    private String buildCheckAuthUrl(ExtraRequest bean) {
        return PrefsHelper.NetworkPrefs.httpUrl("/nnl/checkAuthCodeAndAccount?mobile=" + encodeParam(bean.getKey()) + "&authCode=" + encodeParam(bean.getValue()) + "&password=" + encodeParam(bean.getExtra()));
    }

    private String buildAuthCodeUrl(ItemRequest bean) {
        return PrefsHelper.NetworkPrefs.httpUrl("/nnl/getAuthCode?mobile=" + encodeParam(bean.getItemId()));
    }

    // URL-encodes a query parameter value
    private String encodeParam(Object value) {
        // String.valueOf turns a null value into the text "null" rather than failing. Every Java
        // platform must support UTF-8, so the unencoded fallback is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Same shape as parseAuthCodeResponse but for the check reply: success is the code "6000", and
     * failures are mapped through toErrorCode into a ContactIdBean.
     */
    private ContactIdBean parseCheckAuthResponse(String response) {
        ContactIdBean bean = new ContactIdBean();
        if (!StringUtil.isEmptyOrNullText(response)) {
            ApiResponse apiResponse = new ApiResponse();
            try {
                apiResponse.parseJson(response);
                if (apiResponse.code.equals("6000")) {
                    // success
                    bean.enabled = false;
                    bean.setValue(apiResponse.message);
                } else {
                    bean.enabled = true;
                    bean.code = toErrorCode(apiResponse.code);
                    bean.setMessage(apiResponse.message);
                }
            } catch (NetDatasFormatException e) {
                e.printStackTrace();
            }

        }

        return bean;

    }

    /**
     * Only the four listed status strings map, each to its own numeric value. Null, empty or any
     * other code gives -1.
     */
    private int toAuthStatusCode(String code) {
        int errorCode = -1;
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("200")) {
                errorCode = 200;
            } else if (code.equals("201")) {
                errorCode = 201;
            } else if (code.equals("202")) {
                errorCode = 202;
            } else if (code.equals("203")) {
                errorCode = 203;
            }
        }
        return errorCode;
    }

    /**
     * Translates the check endpoint's string codes to ints: "E0003" becomes 10003, "0007" (no E
     * prefix) becomes 10007, and "6000" and "6002" keep their number. Anything else, including
     * null or empty, gives -1.
     */
    private int toErrorCode(String code) {
        int errorCode = -1;
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("E0001")) {
                errorCode = 10001;
            } else if (code.equals("E0002")) {
                errorCode = 10002;
            } else if (code.equals("E0003")) {
                errorCode = 10003;
            } else if (code.equals("E0004")) {
                errorCode = 10004;
            } else if (code.equals("E0005")) {
                errorCode = 10005;
            } else if (code.equals("0007")) {
                errorCode = 10007;
            } else if (code.equals("6000")) {
                errorCode = 6000;
            } else if (code.equals("6002")) {
                errorCode = 6002;
            }
        }
        return errorCode;
    }

    /**
     * Chooses the parser from the request's runtime type and converts the raw response with
     * String.valueOf, so a null response becomes the text "null". Other request types return null,
     * and the tasks then keep the bean from createBean. A parsed bean is linked back to its
     * request.
     */
    @Override
    public BaseMessage parseResponse(Object res, BaseMessageBean requestBean) {
        BaseMessage bean = null;

        if (requestBean instanceof ItemRequest) {
            bean = parseAuthCodeResponse(String.valueOf(res));
        } else if (requestBean instanceof ExtraRequest) {
            bean = parseCheckAuthResponse(String.valueOf(res));
        }
        if (bean != null) {
            bean.setRequest(requestBean);
        }

        return bean;

    }

    /**
     * No extra headers are sent, and HttpPostTask passes this null straight to postText.
     */
    @Override
    public HashMap getHeaders() {
        return null;
    }

    /**
     * All parameters travel in the query string of a GET URL. A malformed URL or an unknown
     * request type returns null, which the tasks report as error -1002.
     */
    @Override
    public URL getUrl(BaseMessageBean requestBean) {
        URL url = null;
        try {
            if (requestBean instanceof ItemRequest) {
                url = new URL(buildAuthCodeUrl((ItemRequest) requestBean));
            } else if (requestBean instanceof ExtraRequest) {
                url = new URL(buildCheckAuthUrl((ExtraRequest) requestBean));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Both requests carry their data in the URL, so there is no body, and HttpPostTask treats this
     * null as error -999.
     */
    @Override
    public Object getBody(BaseMessageBean requestBean) {
        return null;
    }

    /**
     * Returns the same bean type that parseResponse would. The tasks can then fill it with an
     * error code when a request fails before any reply is parsed. Unknown request types give null.
     */
    @Override
    public BaseMessage createBean(BaseMessageBean requestBean) {
        BaseMessage bean = null;
        if (requestBean instanceof ItemRequest) {
            bean = new ContactNameBean();
        } else if (requestBean instanceof ExtraRequest) {
            bean = new ContactIdBean();
        }
        return bean;

    }

}
