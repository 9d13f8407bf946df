/*
 * Callback for a bind request: on success it stores the session key given at construction, marks
 * the session entered and saves the key; on error it clears the entered flag. Both paths notify
 * the channel and return true.
 */
package cn.dortarex.client;

import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.BaseMessage;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

class BindListener implements ClientApis.RequestCallback {
    private final String token;

    BindListener(String sessionKey) {
        this.token = sessionKey;
    }

    @Override
    public boolean onResult(BaseMessage result) {
        Session.getInstance().setSessionKey(this.token);
        Session.getInstance().setEnterFlag(true);
        Session.getInstance().saveSessionKey();
        ClientApis.channel.notifySession();
        Logger.logTagged(ClientApis.TAG, "bind ok::userinfo==" + Session.getInstance().toString());
        return true;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        Session.getInstance().setEnterFlag(false);
        ClientApis.channel.notifySession();
        return true;
    }
}
