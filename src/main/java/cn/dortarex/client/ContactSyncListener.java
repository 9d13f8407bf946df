/*
 * Processes the reply to a contact sync request and writes it to local stores. An unmerged reply
 * is copied into the request and onResult returns false. A merged reply instead receives the
 * request's accumulated data and makes sure organization "0" exists for the account. When the
 * request's label differs from the stored organization version, it saves organizations and
 * contacts in batches, updates the version and pushes the contacts to the core's update handler.
 * Errors are ignored and return true.
 */
package cn.dortarex.client;

import cn.dortarex.app.types.OperationType;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.ContactSyncMessage;
import cn.dortarex.model.bean.d.message.HistoryBean;
import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.model.dao.ContactStore;
import cn.dortarex.model.dao.OrganizationStore;
import cn.dortarex.service.core.Core;

import com.android.external.base.address.request.ErrorInfo;
import com.android.external.base.util.Logger;

class ContactSyncListener implements ClientApis.RequestCallback {
    private final Long startTime;
    private final ContactSyncMessage request;
    private final HistoryBean settings;

    ContactSyncListener(Long start, ContactSyncMessage message, HistoryBean bean) {
        this.startTime = start;
        this.request = message;
        this.settings = bean;
    }

    @Override
    public boolean onResult(BaseMessage bean) {
        long t2 = System.currentTimeMillis();
        // Elapsed time since the sync started, used only for the log; e.g. a start of 1000 and a
        // current time of 1450 log 450.
        long diff = t2 - startTime;
        Logger.logTagged(ClientApis.TAG, "receive time ==" + diff);
        ContactSyncMessage res = (ContactSyncMessage) bean;
        // An unmerged reply is folded into the request and false is returned; in the tasks shown,
        // a false return skips stopRequest and notifyResult.
        if (!res.isMerged()) {
            request.copyFrom(res);
        } else {
            if (res.isMerged()) {
                ((ContactSyncMessage) bean).copyFrom(request);
                // 确保编号为 "0" 的组织存在
                if (settings.getOrgId().equals("0")) {
                    // Extra "01" checks for organization type "01"; any other extra checks type
                    // "30" but inserts under the settings' own extra value.
                    if (settings.getExtra().equals("01")) {
                        boolean ret = OrganizationStore.exists(ECPApplication.getInstance(), "0", Session.getInstance().getAccountInfo().getAccount(), "01");
                        if (!ret) {
                            // 不存在,就创建一个
                            AccountDetail detail = new AccountDetail();
                            // The placeholder organization uses "0" as its nickname and a fixed
                            // display label stored through setGender, and it is flagged as an
                            // update.
                            detail.setNickname("0");
                            detail.setGender("单位通讯录");
                            detail.setSettings(OperationType.update);
                            OrganizationStore.insertOne(ECPApplication.getInstance(), detail, Session.getInstance().getAccountInfo().getAccount(), settings.getExtra());
                        }
                    } else {
                        boolean ret = OrganizationStore.exists(ECPApplication.getInstance(), "0", Session.getInstance().getAccountInfo().getAccount(), "30");
                        if (!ret) {
                            // 不存在,就创建一个
                            AccountDetail detail = new AccountDetail();
                            detail.setNickname("0");
                            detail.setGender("共享通讯录");
                            detail.setSettings(OperationType.update);
                            OrganizationStore.insertOne(ECPApplication.getInstance(), detail, Session.getInstance().getAccountInfo().getAccount(), settings.getExtra());
                        }
                    }
                }
                // Storage runs only when the label is non-null and differs from the stored version
                // for this organization and account, so a repeated sync with an unchanged label
                // writes nothing.
                if (request.getLabel() != null && !request.getLabel().equals(OrganizationStore.getOrgVersion(ECPApplication.getInstance(), settings.getOrgId(), Session.getInstance().getAccountInfo().getAccount()))) {
                    if (request != null && request.getOrgInfos() != null && request.getOrgInfos().size() > 0) {
                        OrganizationStore.saveBatch(ECPApplication.getInstance(), request.getOrgInfos(), Session.getInstance().getAccountInfo().getAccount(), settings.getExtra());
                        OrganizationStore.updateVersion(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount(), request.getLabel(), settings.getOrgId(), settings.getExtra());
                    }
                    // Contacts are saved with the request's remark and also forwarded to the
                    // core's contact update handler; the version is written again after them.
                    if (request != null && request.getContacts() != null && request.getContacts().size() > 0) {
                        ContactStore.saveBatch(ECPApplication.getInstance(), request.getContacts(), Session.getInstance().getAccountInfo().getAccount(), request.getRemark(), settings.getExtra());
                        OrganizationStore.updateVersion(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount(), request.getLabel(), settings.getOrgId(), settings.getExtra());
                        Core.instance().getEabConUpdate().updateRecords(request.getContacts());
                    }
                    return true;
                } else {
                    // 不更新数据的业务
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onError(BaseMessage bean, ErrorInfo error) {
        return true;
    }
}
