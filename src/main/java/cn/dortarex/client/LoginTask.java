/*
 * Completes a login request. A LoginResponse without the enabled flag gets the session request
 * attached, is passed with the user name to the channel's onLoginSuccess, is notified, and is
 * followed by ClientApis.startupSync; an enabled result becomes an ErrorInfo. Errors disconnect
 * and stop the request, then either retry loginWithUser to the same address for codes -1000 and
 * -1001, or log out and report a new AccountMessage through setError.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.response.LoginResponse;
import cn.dortarex.model.bean.d.contact.AccountMessage;
import cn.dortarex.model.bean.d.message.SessionRequest;
import cn.dortarex.protocol.request.LoginRequest;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;

class LoginTask extends EcpSendRequestTask {
    private final SessionRequest bean;
    private final LoginRequest cmd;
    private final InetSocketAddress address;

    LoginTask(Object identity, SessionRequest bean2, LoginRequest commandObject, InetSocketAddress address2) {
        super(identity);
        this.bean = bean2;
        this.cmd = commandObject;
        this.address = address2;
    }

    @Override
    public void handleError(ErrorInfo errorInfo) {
        Logger.logTagged(ClientApis.TAG, "Login :: onError");
        ClientApis.channel.disconnect();
        ClientApis.channel.stopRequest(this);
        // Example: code 401 takes the logout-and-report branch, while -1000 retries instead, so
        // those two codes never reach setError here.
        if (errorInfo.code != -1000 && errorInfo.code != -1001) {
            ClientApis.channel.onLogout(true);
            AccountMessage result = new AccountMessage();
            result.setBean(this.bean);
            ClientApis.channel.setError(result, errorInfo);
        } else {
            ClientApis.channel.loginWithUser(this.bean, HostPort.fromSocketAddress(this.address));
        }
    }

    @Override
    public void handleResult(Object o) {
        Logger.logTagged(ClientApis.TAG, "login::onresult");
        if (o instanceof LoginResponse) {
            AccountMessage result = (AccountMessage) ((LoginResponse) o).getResult();
            if (result == null) {
                result = new AccountMessage();
            }
            // 检测login消息返回的错误
            if (!result.enabled) {
                result.toString();
                result.setBean(this.bean);
                // onLoginSuccess runs before notifyResult, and the startup sync starts only after
                // listeners have been notified.
                ClientApis.channel.onLoginSuccess(this.bean.getUserName(), result);
                notifyResult(result);
                ClientApis.startupSync();
            } else {
                ErrorInfo error = new ErrorInfo();
                error.code = result.code;
                error.message = result.message;
                handleError(error);

            }
        }
    }
}
