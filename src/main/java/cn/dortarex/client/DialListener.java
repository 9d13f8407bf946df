/*
 * Records the outcome of a dial request in the call log: success inserts an entry with type 2 and
 * failure one with type 5, using the request's tag and callee for the current account. Either way
 * it then looks up the log by callee, passes that record to the core's dial update handler, and
 * returns true.
 */
package cn.dortarex.client;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.message.AuthBean;
import cn.dortarex.model.dao.CallLogStore;
import cn.dortarex.service.core.Core;

import com.android.external.base.address.request.ErrorInfo;

class DialListener implements ClientApis.RequestCallback {
    private final AuthBean request;

    DialListener(AuthBean authBean) {
        this.request = authBean;
    }

    @Override
    public boolean onResult(BaseMessage bean) {
        CallLogStore.insertCallLog(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount(), this.request.getTag(), this.request.getCallee(), 2);
        Core.instance().getDailConUpdate().updateRecord(CallLogStore.findByNumber(ECPApplication.getInstance(), Session.getInstance().getAccount(), this.request.getCallee()));
        return true;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        // Same steps as on success, differing only in the stored type 5.
        CallLogStore.insertCallLog(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount(), this.request.getTag(), this.request.getCallee(), 5);
        Core.instance().getDailConUpdate().updateRecord(CallLogStore.findByNumber(ECPApplication.getInstance(), Session.getInstance().getAccount(), this.request.getCallee()));
        return true;
    }
}
