package cn.dortarex.action.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.contact.EabInfo;
import cn.dortarex.model.bean.contact.GroupInfo;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.dispatch.sync.EabGetRequest;
import cn.dortarex.model.bean.dispatch.sync.PabSyncRequest;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.extra.AddressBookInfoBean;
import cn.dortarex.model.bean.d.contact.extra.ContactDetailBean;
import cn.dortarex.model.bean.user.UserInfo;
import cn.dortarex.model.dao.EabContactDao;
import cn.dortarex.model.dao.EabDao;
import cn.dortarex.model.dao.GroupDao;
import cn.dortarex.model.dao.PabContactDao;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.http.task.HttpPostTask;
import cn.dortarex.network.http.constant.ActionTypes;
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
    protected void handleMessage(Message msg) {
        Logger.logTagged("httppost", "onCallbackSyncMesssage::action's handler,thread sync deal");
        if (msg != null) {
        	Logger.logDefault("http submit ==1");
            BaseMessage bean = (BaseMessage) msg.obj;
            BaseMessageBean cmd= (BaseMessageBean) bean.getBean();
            
            if (TextUtils.isEmpty(UserInfo.getInstance().getAccount())){
            	return;
            }
            String account=UserInfo.getInstance().getAccount();
            
            switch (msg.what) {
            case 10103:
            	AddressBookInfoBean addressBook= (AddressBookInfoBean) bean;
                if(addressBook!=null&&addressBook.getOrganizations()!=null){
                	
                    if(!GroupDao.hasGroup(ECPApplication.getInstance(), "000", account)){
                    	GroupInfo group=new GroupInfo();
                    	group.setModel("000");
                    	group.setOsVersion("未分组");
                    	group.setImei("0");
                    	group.setConfig(ActionTypes.SyncState.update);
                    	addressBook.getOrganizations().add(0, group);
                        if(!StringUtil.isEmpty(account))
                        	GroupDao.syncGroups(ECPApplication.getInstance(), addressBook.getOrganizations(), account, addressBook.getVersion());
                    }else{
                        if(!StringUtil.isEmpty(account))
                        	GroupDao.syncGroups(ECPApplication.getInstance(), addressBook.getOrganizations(), account, addressBook.getVersion());
                    }
                }
                if(addressBook!=null&&addressBook.getContacts()!=null&&addressBook.getContacts().size()>0){
                    if(!StringUtil.isEmpty(account)){
                    	PabSyncRequest gg= (PabSyncRequest) cmd;
                        if(StringUtil.isEmpty(gg.getPabVersion())){
                        	PabContactDao.syncContacts(ECPApplication.getInstance(), addressBook.getContacts(), account);
                        }else{
                        	PabContactDao.syncContactsWithGroupId(ECPApplication.getInstance(), addressBook.getContacts(), account);
                        }
                    	Core.instance().getPadConUpdate().updateList(addressBook.getContacts());
                    	
                    }
                }
                if(addressBook!=null&&addressBook.getGroups()!=null&&addressBook.getGroups().size()>0){
                	
                    if(!StringUtil.isEmpty(account))
                    	PabContactDao.updateContacts(ECPApplication.getInstance(), addressBook.getGroups(), account);
                }
            	break;
            case 10105:
            	ContactDetailBean contactDetail= (ContactDetailBean) bean;
            	EabGetRequest gg=(EabGetRequest) cmd;
            	if(gg.getOrgId().equals("0")){
            		if(gg.getEabType().equals("01")){
            			if(!EabDao.exists(ECPApplication.getInstance(), "0", account, "01")){
            				 if(!StringUtil.isEmpty(account)){
            					 EabInfo eab=new EabInfo();
                                 eab.setNickname("0");
                                 eab.setGender("单位通讯录");
                                 eab.setSettings(ActionTypes.SyncState.update);
                                 EabDao.insertOne(ECPApplication.getInstance(), eab, account, gg.getEabType());
            				 } 
            			}
            		}else{
            			if(!EabDao.exists(ECPApplication.getInstance(), "0", account, "30")){
            				 if(!StringUtil.isEmpty(account)){
                                 EabInfo eab=new EabInfo();
                                 eab.setNickname("0");
                                 eab.setGender("共享通讯录");
                                 eab.setSettings(ActionTypes.SyncState.update);
                                 EabDao.insertOne(ECPApplication.getInstance(), eab, account, gg.getEabType());
            				 }
            			}
            		}
            	} 
            	
            	if(contactDetail.getTitle()!=null&&!(contactDetail.getTitle()).equals(EabDao.getOrgVersion(ECPApplication.getInstance(), gg.getOrgId(), account))){
                	if(contactDetail!=null&&contactDetail.getContacts()!=null){
                		if(!StringUtil.isEmpty(account)){
                			EabDao.saveBatch(ECPApplication.getInstance(), contactDetail.getContacts(), account, gg.getEabType());
                			EabDao.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), gg.getOrgId(), gg.getEabType());
                		}
                	}else{
                		if(!StringUtil.isEmpty(contactDetail.getTitle())){
                			EabDao.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), gg.getOrgId(), gg.getEabType());
                		}
                	}
                	if(contactDetail!=null&&contactDetail.getOrganizations()!=null&&contactDetail.getOrganizations().size()>0){
                		if(!StringUtil.isEmpty(account)){
                			EabContactDao.saveBatch(ECPApplication.getInstance(), contactDetail.getOrganizations(), account, contactDetail.getVersion(), gg.getEabType());
                			EabDao.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), gg.getOrgId(), gg.getEabType());
                			Core.instance().getEabConUpdate().updateList(contactDetail.getOrganizations());
                		}
                	}
                }else{
                	EabDao.updateVersion(ECPApplication.getInstance(), account, contactDetail.getTitle(), gg.getOrgId(), gg.getEabType());
                }
            	break;
            }
            ConnectionManager.getInstance().submitHttpResult(bean,cmd);
            
        }

    }

    @Override
    public String start(BaseMessageBean cmd) {
        return start(cmd, new HttpPostTask(cmd));
    }
}
