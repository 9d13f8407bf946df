/*
 * Completes a generic request: handleResult unwraps an InPacket's result, falls back to the
 * original command when the packet carries none, and treats a set enabled flag as a server error
 * by turning its code and message into an ErrorInfo for handleError. On success the optional
 * listener acts as a gate, and the original bean is attached before notifyResult.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.InPacket;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.message.BaseMessageBean;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

/**
 * Generic request task: it hands the result to an optional listener and reports errors through
 * both the listener and reportError.
 */
class ActionTask extends EcpSendRequestTask {
    private final BaseMessage cmd;
    private final BaseMessageBean bean;
    private final ClientApis.RequestCallback listener;

    ActionTask(Object taskObject, BaseMessage commandObject, BaseMessageBean bean2, ClientApis.RequestCallback listener2) {
        super(taskObject);
        this.cmd = commandObject;
        this.bean = bean2;
        this.listener = listener2;
    }

    @Override
    public void handleError(ErrorInfo error) {
        // Stops the request before any callback runs, and reattaches the sent bean so the listener
        // and reportError see what was requested.
        ClientApis.channel.stopRequest(this);
        this.cmd.setBean(this.bean);
        if (this.listener != null) {
            this.listener.onError(this.cmd, error);
        }
        reportError(this.cmd, error);
    }

    @Override
    public void handleResult(Object o) {
        Logger.logTagged(ClientApis.TAG, "onresult");
        if (o instanceof InPacket) {
            BaseMessage bean2 = ((InPacket) o).getResult();
            if (bean2 == null) {
                bean2 = this.cmd;
            }
            // enabled set means the reply is an error. With a listener, stopRequest and
            // notifyResult run only when onResult returns true; a false return leaves both undone.
            if (!bean2.enabled) {
                if (this.listener != null) {
                    if (this.listener.onResult(bean2)) {
                        ClientApis.channel.stopRequest(this);
                        bean2.setBean(this.bean);
                        Logger.logWarn(ClientApis.TAG, "===============返回了====" + bean2);
                        notifyResult(bean2);
                    }
                } else {
                    bean2.setBean(this.bean);
                    notifyResult(bean2);
                }
            } else {
                ErrorInfo error = new ErrorInfo();
                error.code = bean2.code;
                error.message = bean2.message;
                handleError(error);
            }
        }
    }
}
