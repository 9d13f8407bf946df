/*
 * Runs POST requests through HttpPostTask. When responses arrive, it writes address-book data into
 * local stores for the signed-in account and then forwards the result. Code 10103 carries a full
 * address-book sync, handled in order: groups, then contacts, then the getGroups contact updates.
 * Code 10105 carries one organization's directory. It makes sure a root organization row exists,
 * saves members and sub-organizations only when the returned version differs from the stored one,
 * and records that version. All stores are keyed by the session account, so nothing is written or
 * forwarded when no account is set.
 */
package cn.dortarex.action.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.AccountDetail;
import cn.dortarex.model.bean.holder.DeviceInfo;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.ContactDao;
import cn.dortarex.model.dao.ContactStore;
import cn.dortarex.model.dao.GroupDao;
import cn.dortarex.model.dao.OrganizationStore;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.http.task.HttpPostTask;
import cn.dortarex.app.types.OperationType;
import cn.dortarex.service.core.Core;
import cn.dortarex.util.StringUtil;

import com.android.external.base.util.Logger;

public class HttpPostAction extends BaseAction {

    public HttpPostAction(Context context) {
        super(context);
    }

    @Override
    public String start() {
        return null;
    }

    @Override
    protected void onMessage(Message msg) {
        Logger.logTagged("httppost", "onCallbackSyncMesssage::action's handler,thread sync deal");
        if (msg != null) {
        	Logger.logDefault("http submit ==1");
            BaseMessage bean = (BaseMessage) msg.obj;
            BaseMessageBean cmd= bean.getBean();
            
            // Returns before submitHttpResult. With no session account, the response is neither
            // stored nor forwarded.
            if (TextUtils.isEmpty(Session.getInstance().getAccount())){
            	return;
            }
            String account=Session.getInstance().getAccount();
            
            switch (msg.what) {
            case 10103:
            	// Assumes a 10103 response is an AddressBookInfoBean and that its command is a
            	// PabSyncRequest.
            	AddressBookInfoBean addressBook= (AddressBookInfoBean) bean;
                if(addressBook!=null&&addressBook.getOrganizations()!=null){
                	
                    // If the account has no group "000" yet, a DeviceInfo with model "000", imei
                    // "0", the fixed label and config update is inserted at index 0 of the
                    // organizations list. syncGroups then stores it in the same pass as the
                    // server's groups. Otherwise the list is synced exactly as received.
                    if(!GroupDao.hasGroup(ECPApplication.getInstance(), "000", account)){
                    	DeviceInfo group=new DeviceInfo();
                    	group.setModel("000");
                    	group.setOsVersion("未分组");
                    	group.setImei("0");
                    	group.setConfig(OperationType.update);
                    	addressBook.getOrganizations().add(0, group);
                        if(!StringUtil.isNullOrEmpty(account))
                        	GroupDao.syncGroups(ECPApplication.getInstance(), addressBook.getOrganizations(), account, addressBook.getVersion());
                    }else{
                        if(!StringUtil.isNullOrEmpty(account))
                        	GroupDao.syncGroups(ECPApplication.getInstance(), addressBook.getOrganizations(), account, addressBook.getVersion());
                    }
                }
                // Contacts are synced only when the list is non-empty. An empty sync token on the
                // request selects syncContacts, and a non-empty token selects
                // syncContactsWithGroupId. This is the same token that buildPabXml sends as
                // PabVersion. Either way, the list is then passed to Core's
                // getPadConUpdate().updateRecords.
                if(addressBook!=null&&addressBook.getContacts()!=null&&addressBook.getContacts().size()>0){
                    if(!StringUtil.isNullOrEmpty(account)){
                    	PabSyncRequest syncRequest= (PabSyncRequest) cmd;
                        if(StringUtil.isNullOrEmpty(syncRequest.getSyncToken())){
                        	ContactDao.syncContacts(ECPApplication.getInstance(), addressBook.getContacts(), account);
                        }else{
                        	ContactDao.syncContactsWithGroupId(ECPApplication.getInstance(), addressBook.getContacts(), account);
                        }
                    	Core.instance().getPadConUpdate().updateRecords(addressBook.getContacts());
                    	
                    }
                }
                // The getGroups list is written through ContactDao.updateContacts, not GroupDao. A
                // null or empty list skips this step.
                if(addressBook!=null&&addressBook.getGroups()!=null&&addressBook.getGroups().size()>0){
                	
                    if(!StringUtil.isNullOrEmpty(account))
                    	ContactDao.updateContacts(ECPApplication.getInstance(), addressBook.getGroups(), account);
                }
            	break;
            case 10105:
            	// Assumes a 10105 response is a ContactDetailBean and its command an
            	// EabGetRequest. getContactId and getSortOrder must be non-null, or the equals
            	// calls below throw.
            	ContactDetailBean contactDetail= (ContactDetailBean) bean;
            	EabGetRequest eabRequest=(EabGetRequest) cmd;
            	// For contact id "0", a root organization row with nickname "0" is inserted once
            	// per account. Sort order "01" checks for an existing row under "01". Any other
            	// sort order checks under "30". The insert always uses the request's own sort
            	// order. For example, with sort order "30" and no existing row, one row is
            	// inserted under "30".
            	if(eabRequest.getContactId().equals("0")){
            		if(eabRequest.getSortOrder().equals("01")){
            			if(!OrganizationStore.exists(ECPApplication.getInstance(), "0", account, "01")){
            				 if(!StringUtil.isNullOrEmpty(account)){
            					 AccountDetail eab=new AccountDetail();
                                 eab.setNickname("0");
                                 eab.setGender("单位通讯录");
                                 eab.setSettings(OperationType.update);
                                 OrganizationStore.insertOne(ECPApplication.getInstance(), eab, account, eabRequest.getSortOrder());
            				 } 
            			}
            		}else{
            			if(!OrganizationStore.exists(ECPApplication.getInstance(), "0", account, "30")){
            				 if(!StringUtil.isNullOrEmpty(account)){
                                 AccountDetail eab=new AccountDetail();
                                 eab.setNickname("0");
                                 eab.setGender("共享通讯录");
                                 eab.setSettings(OperationType.update);
                                 OrganizationStore.insertOne(ECPApplication.getInstance(), eab, account, eabRequest.getSortOrder());
            				 }
            			}
            		}
            	} 
            	
            	// The title is compared with the stored getOrgVersion for this contact id, and the
            	// same title is what updateVersion records. For example, with stored "5" and title
            	// "6", members are saved and "6" is recorded. With title "5", or a null title,
            	// only the else branch runs, and it rewrites the version from the title.
            	if(contactDetail.getTitle()!=null&&!(contactDetail.getTitle()).equals(OrganizationStore.getOrgVersion(ECPApplication.getInstance(), eabRequest.getContactId(), account))){
                	// Members from getContacts go through OrganizationStore.saveBatch, and then
                	// the version is recorded. Without contacts, the version is recorded only if
                	// the title is non-empty.
                	if(contactDetail!=null&&contactDetail.getContacts()!=null){
                		if(!StringUtil.isNullOrEmpty(account)){
                			OrganizationStore.saveBatch(ECPApplication.getInstance(), contactDetail.getContacts(), account, eabRequest.getSortOrder());
                			OrganizationStore.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), eabRequest.getContactId(), eabRequest.getSortOrder());
                		}
                	}else{
                		if(!StringUtil.isNullOrEmpty(contactDetail.getTitle())){
                			OrganizationStore.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), eabRequest.getContactId(), eabRequest.getSortOrder());
                		}
                	}
                	// Sub-organizations go to ContactStore.saveBatch with the bean's own
                	// getVersion. The organization version is written again, and the same list is
                	// passed to Core's getEabConUpdate().updateRecords.
                	if(contactDetail!=null&&contactDetail.getOrganizations()!=null&&contactDetail.getOrganizations().size()>0){
                		if(!StringUtil.isNullOrEmpty(account)){
                			ContactStore.saveBatch(ECPApplication.getInstance(), contactDetail.getOrganizations(), account, contactDetail.getVersion(), eabRequest.getSortOrder());
                			OrganizationStore.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), eabRequest.getContactId(), eabRequest.getSortOrder());
                			Core.instance().getEabConUpdate().updateRecords(contactDetail.getOrganizations());
                		}
                	}
                }else{
                	OrganizationStore.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), eabRequest.getContactId(), eabRequest.getSortOrder());
                }
            	break;
            }
            // Reached for every code once the writes above have run, so the submitted result
            // follows the local store updates.
            ConnectionManager.getInstance().submitHttpResult(bean,cmd);
            
        }

    }

    @Override
    public String start(BaseMessageBean cmd) {
        return start(cmd, new HttpPostTask(cmd));
    }
}
