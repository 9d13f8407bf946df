/*
 * Checked exception that NettyConnectionPolicy throws when a connect cannot be started or a send
 * write throws.
 */
package com.android.external.base.connection.exception;

//连接或发送失败异常
public class ConnectionFailedException extends Exception {
    private static final long serialVersionUID = -7640090568834282000L;

    public ConnectionFailedException() {
    }

    public ConnectionFailedException(String message) {
        super(message);
    }
}
