/*
 * Handles the reply to an access-point allocation request. A reply without the enabled flag
 * registers each returned address with ServerAddressManager, marking the first as preferred, then
 * connects to the preferred address and saves the address list to preferences. An error reply is
 * turned into an ErrorInfo, and any error reports the requested host and port to the channel as a
 * failed access point.
 */
package cn.dortarex.client;

import cn.dortarex.net.client.packet.response.AllocsResponse;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.contact.HostPortListMessage;
import cn.dortarex.model.bean.d.message.DeviceInfoBean;
import cn.dortarex.model.dao.PrefsHelper;

import com.android.external.base.address.HostPort;
import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

import java.net.InetSocketAddress;
import java.util.ArrayList;

class AllocTask extends EcpSendRequestTask {
    private final DeviceInfoBean request;

    AllocTask(Object identity, DeviceInfoBean bean) {
        super(identity);
        this.request = bean;
    }

    @Override
    public void handleError(ErrorInfo errorInfo) {
        Logger.logTagged(ClientApis.TAG, "alloc::onerror");
        ClientApis.channel.stopRequest(this);
        // The failing address is rebuilt from the request bean, with its text as host and its code
        // as port.
        ClientApis.channel.onApError(new InetSocketAddress(this.request.getText(), this.request.getCode()));
    }

    @Override
    public void handleResult(Object o) {
        Logger.logTagged(ClientApis.TAG, "onResult::alloc ");
        if (o instanceof AllocsResponse) {
            HostPortListMessage result = (HostPortListMessage) ((AllocsResponse) o).getResult();
            // A missing result is replaced by a new message so the flag check below never sees
            // null.
            if (result == null) {
                result = new HostPortListMessage();
            }
            result.toString();
            if (!result.enabled) {
                // 第一个地址作为首选接入点
                int i = 0;
                for (HostPort l : (ArrayList<HostPort>) result.getAddresses()) {

                    Logger.logTagged(ClientApis.TAG, "new ap address==" + l.socketAddress());
                    // i is 0 only on the first pass, e.g. three addresses give preferred flags
                    // true, false, false.
                    ServerAddressManager.addApAddress(l, i == 0);
                    i++;
                }


                Logger.logTagged(ClientApis.TAG, "alloctask::start connect ap");
                ConnectionManager.getInstance().connectToPreferred();

                PrefsHelper.NetworkPrefs.saveAddresses(ECPApplication.getInstance());
            } else {
                ErrorInfo error = new ErrorInfo();
                error.code = result.code;
                error.message = result.message;
                handleError(error);
            }
        }
    }
}
