/*
 * Checked exception for packet parse failures, optionally wrapping the cause; PacketDecoder.decode
 * declares it.
 */
package com.android.external.base.connection.exception;

//数据包解析异常
public class DecodeException extends Exception {
    private static final long serialVersionUID = -1070467126905873227L;

    public DecodeException() {
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
