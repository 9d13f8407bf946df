/*
 * Completes a request sent to a given server address, following the same result path as the
 * generic task: an InPacket result, or the supplied response when it is null, is checked for the
 * enabled error flag and passed through the optional listener before notifyResult. Errors
 * disconnect the channel and stop the request; codes -1000 and -1001 retry through
 * loginWithAddress with the same request and address, and other codes go to setError with the
 * request attached.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.InPacket;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.message.ReplyBaseBean;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;

class ConnectTask extends EcpSendRequestTask {
    private final ReplyBaseBean request;
    private final InetSocketAddress address;
    private final BaseMessage response;
    private final ClientApis.RequestCallback listener;

    ConnectTask(Object identity, ReplyBaseBean bean, InetSocketAddress address2, BaseMessage response2, ClientApis.RequestCallback listener2) {
        super(identity);
        this.request = bean;
        this.address = address2;
        this.response = response2;
        this.listener = listener2;
    }

    @Override
    public void handleError(ErrorInfo errorInfo) {
        Logger.logTagged(ClientApis.TAG, "onerror");
        ClientApis.channel.disconnect();
        ClientApis.channel.stopRequest(this);
        // Example: a code of -1001 takes the retry branch, while a code of 0 or -1 is attached to
        // the response and handed to setError.
        if (errorInfo.code != -1000 && errorInfo.code != -1001) {
            this.response.setBean(this.request);
            ClientApis.channel.setError(this.response, errorInfo);
        } else {
            ClientApis.channel.loginWithAddress(this.request, HostPort.fromSocketAddress(this.address));
        }
    }

    @Override
    public void handleResult(Object o) {
        Logger.logTagged(ClientApis.TAG, "onresult");
        if (o instanceof InPacket) {
            BaseMessage result = ((InPacket) o).getResult();
            if (result == null) {
                result = this.response;
            }
            if (!result.enabled) {
                if (this.listener != null) {
                    // A listener returning false means the request is neither stopped nor notified
                    // here.
                    if (this.listener.onResult(result)) {
                        ClientApis.channel.stopRequest(this);
                        result.setBean(this.request);
                        Logger.logWarn(ClientApis.TAG, "===============返回了====" + result);
                        notifyResult(result);
                    }
                } else {
                    result.setBean(this.request);
                    notifyResult(result);
                }
            } else {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.code = result.code;
                errorInfo.message = result.message;
                handleError(errorInfo);
            }
        }
    }
}
