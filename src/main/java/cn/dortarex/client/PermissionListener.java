/*
 * Stores the permission map returned by a permission query in the session, saves it and notifies
 * the channel, then logs whether permission 31 is held and hands the online status request to
 * ClientApis.handlePabCheck. Errors are ignored with a true return.
 */
package cn.dortarex.client;

import cn.dortarex.app.resource.ResourceTable;
import cn.dortarex.application.AppConfig;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.PermissionMapBean;
import cn.dortarex.model.bean.d.message.OnlineStatusRequest;
import cn.dortarex.model.bean.holder.PermissionSlot;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

class PermissionListener implements ClientApis.RequestCallback {
    private final OnlineStatusRequest config;

    PermissionListener(OnlineStatusRequest onlineStatusBean) {
        this.config = onlineStatusBean;
    }

    @Override
    public boolean onResult(BaseMessage result) {
        HashMap permissions = ((PermissionMapBean) result).getPermissionMap();
        // Only in debug mode, logs every slot for keys 0 through 35 together with the matching
        // ResourceTable name; in that mode each of these keys must map to a list.
        if (AppConfig.isDebugMode && permissions != null) {
            for (int i = 0; i < 36; i++) {
                ArrayList arrayList = (ArrayList) permissions.get(i);
                for (int j = 0; j < arrayList.size(); j++) {
                    PermissionSlot slot = (PermissionSlot) arrayList.get(j);
                    Logger.logEcp("permission::[" + ((String) slot.first) + "-" + ((String) slot.second) + "]::[" + ResourceTable.names[i] + "]");
                }
            }
        }
        Session.getInstance().setPermissions(permissions);
        Session.getInstance().savePermissions();
        ClientApis.channel.notifySession();
        Logger.logTagged(ClientApis.TAG, "get permission ok::userinfo==" + Session.getInstance().toString());
        // 31 is checked only for the log line below; the result is not used further.
        boolean flag = Session.getInstance().getAccountInfo().hasPermission(31);
        Logger.logTagged(ClientApis.TAG, "单位通讯录权限  ==" + flag);
        ClientApis.handlePabCheck(this.config);
        return true;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        return true;
    }
}
