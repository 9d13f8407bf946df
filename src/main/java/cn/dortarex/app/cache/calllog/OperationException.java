/*
 * Checked exception whose message joins an operation kind and a URI with "@", such as "query@"
 * followed by the URI.
 */
package cn.dortarex.app.cache.calllog;

import android.net.Uri;

public class OperationException extends Exception {

    public static enum Operation {
        query,
        update,
        insert,
        delete
    }

    private static final long serialVersionUID = -288031210700112642L;

    public OperationException(Operation name, Uri uri) {
        super(name + "@" + uri);
    }

}
