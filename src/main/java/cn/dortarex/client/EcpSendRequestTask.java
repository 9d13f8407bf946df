package cn.dortarex.client;

import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.net.client.packet.Request;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.connection.api.NioSendTask;
import com.android.external.base.connection.exception.ConnectionFailedException;
import com.android.external.base.util.Logger;

/**
 * Send task for ECP requests; failed requests are reported back through the connection manager.
 */
public abstract class EcpSendRequestTask extends NioSendTask {


    public EcpSendRequestTask(Object task) {
        super(task);
        Logger.logTagged("ECPNioSendRequestTask", "create ECP Nio request task");
    }

    /**
     * Failures are reported through the shared ConnectionManager instance, not a caller-supplied
     * one.
     */
    public void handleError(BaseMessage request) {
        ConnectionManager.getInstance().buildFailureResponse(request);
    }


    // Copies the error onto the message and reports it as failed
    public void sendWithSequence(BaseMessage request, ErrorInfo errorInfo) {
        if (request != null) {
            request.status = errorInfo.code;
            request.description = errorInfo.description;
            handleError(request);
        }
    }

    @Override
    public void resend(Object taskObject) throws ConnectionFailedException {
        // The task object must be a Request or the cast throws.
        Request request = (Request) taskObject;
        Logger.logTagged("sendoutpacket", "ECPNioSendRequest::resend");
        ConnectionManager.getInstance().sendPacket(request);

    }
}
