package cn.dortarex.client;

import cn.dortarex.model.bean.d.contact.CountMessage;
import cn.dortarex.model.bean.d.contact.LoginInfoBean;
import cn.dortarex.net.client.packet.response.CountResponse;
import cn.dortarex.net.client.packet.response.LoginInfoResponse;
import cn.dortarex.service.core.action.ECPEventAction;

import com.android.external.base.address.request.Response;
import com.android.external.base.connection.NioTaskManager;

/**
 * Turns count and login-info responses into event actions; other response types are ignored.
 */
class EventDispatcher extends NioTaskManager {
    final ConnectionManager client;

    EventDispatcher(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void onResponse(Response response) {
        ECPEventAction eventAction = new ECPEventAction();
        if (response instanceof CountResponse) {
            // The value of a CountResponse must be a CountMessage, and of a LoginInfoResponse a
            // LoginInfoBean, or the cast throws.
            eventAction.execute(((CountMessage) ((CountResponse) response).getValue()).toRemote());
        } else if (response instanceof LoginInfoResponse) {
            eventAction.execute(((LoginInfoBean) ((LoginInfoResponse) response).getValue()).toRemote());
        }
    }
}
