/*
 * Handles a user info reply: only when the session account is non-empty and equals the target's
 * first value does it store the returned profile as the login user, save it and notify the
 * channel. Other replies and every error are ignored, and both callbacks return true.
 */
package cn.dortarex.client;

import android.text.TextUtils;

import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.UserInfoBean;
import cn.dortarex.model.bean.d.message.NameTagBean;
import cn.dortarex.model.bean.holder.TextRecord;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

class SelfInfoListener implements ClientApis.RequestCallback {
    private final NameTagBean targetId;

    SelfInfoListener(NameTagBean tagBean) {
        this.targetId = tagBean;
    }

    @Override
    public boolean onResult(BaseMessage result) {
        String acc = Session.getInstance().getAccountInfo().getAccount();
        if (!TextUtils.isEmpty(acc) && acc.equals(this.targetId.getFirst())) {
            TextRecord textRecord = ((UserInfoBean) result).getProfile();
            // A null profile leaves the stored login user unchanged, but the session is still
            // logged.
            if (textRecord != null) {
                Session.getInstance().setLoginUser(textRecord);
                Session.getInstance().saveLoginUser();
                ClientApis.channel.notifySession();
            }
            Logger.logTagged(ClientApis.TAG, "get myselfinfo ok::userinfo==" + Session.getInstance().toString());
        }
        return true;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        return true;
    }
}
