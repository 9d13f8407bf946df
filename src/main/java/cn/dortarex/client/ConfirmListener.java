/*
 * Callback that refreshes the channel session with true whether the request succeeds or fails,
 * returning true in both cases.
 */
package cn.dortarex.client;

import cn.dortarex.model.bean.d.contact.BaseMessage;

import com.android.external.base.address.request.ErrorInfo;

class ConfirmListener implements ClientApis.RequestCallback {
    ConfirmListener() {
    }

    @Override
    public boolean onResult(BaseMessage bean) {
        ClientApis.channel.refreshSession(true);
        return true;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        ClientApis.channel.refreshSession(true);
        return true;
    }
}
