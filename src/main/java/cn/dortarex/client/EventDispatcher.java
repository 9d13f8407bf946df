package cn.dortarex.client;

import cn.dortarex.model.bean.d.contact.CountMessage;
import cn.dortarex.model.bean.d.contact.LoginInfoBean;
import cn.dortarex.net.client.packet.response.LoginInPacket;
import cn.dortarex.net.client.packet.response.RecvImInPacket;
import cn.dortarex.service.core.action.ECPEventAction;

import com.android.external.base.address.request.Response;
import com.android.external.base.connection.NioTaskManager;

/**
 * Turns the login and recvim pushes into event actions; other response types are ignored.
 */
class EventDispatcher extends NioTaskManager {
    final ConnectionManager client;

    EventDispatcher(ConnectionManager client) {
        this.client = client;
    }

    @Override
    public void onResponse(Response response) {
        ECPEventAction eventAction = new ECPEventAction();
        if (response instanceof LoginInPacket) {
            // The result of a LoginInPacket must be a CountMessage, and of a RecvImInPacket a
            // LoginInfoBean, or the cast throws.
            eventAction.execute(((CountMessage) ((LoginInPacket) response).getResult()).toRemote());
        } else if (response instanceof RecvImInPacket) {
            eventAction.execute(((LoginInfoBean) ((RecvImInPacket) response).getResult()).toRemote());
        }
    }
}
