package cn.dortarex.client;

import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.core.protocol.request.BaseRequest;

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
        ConnectionManager.getInstance().handleMessage(request);
    }


    // Hands the result to the UI through the shared ConnectionManager
    public void notifyResult(BaseMessage result) {
        ConnectionManager.getInstance().handleMessage(result);
    }

    @Override
    public String getRequestId() {
        return ((BaseRequest) getRequest()).getRequestId();
    }

    @Override
    public String getCommand() {
        return ((BaseRequest) getRequest()).getCommand();
    }

    // Copies the error onto the message and reports it as failed
    public void reportError(BaseMessage request, ErrorInfo errorInfo) {
        if (request != null) {
            request.code = errorInfo.code;
            request.message = errorInfo.message;
            handleError(request);
        }
    }

    @Override
    public void resend(Object taskObject) throws ConnectionFailedException {
        // The task object must be a BaseRequest or the cast throws.
        BaseRequest request = (BaseRequest) taskObject;
        Logger.logTagged("sendoutpacket", "ECPNioSendRequest::resend");
        ConnectionManager.getInstance().sendPacket(request);

    }
}
