/*
 * Runs GET requests through HttpGetTask and post-processes the responses by message code. For
 * 10007 the VersionBean's code is copied into the UpdateMessage's retry count and the message is
 * then persisted through VersionDao. Codes 10008 and 10010 are only logged. Every response,
 * matched or not, is then passed with its command to ConnectionManager.
 */
package cn.dortarex.action.handler;

import android.content.Context;
import android.os.Message;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.message.VersionBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.UpdateMessage;
import cn.dortarex.model.dao.VersionDao;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.http.task.HttpGetTask;

import com.android.external.base.util.Logger;

public class HttpGetAction extends BaseAction {
	
    public HttpGetAction(Context context) {
        super(context);
    }

    @Override
    protected void onMessage(Message msg) {
    	Logger.logTagged("httpget", "onCallbackSyncMesssage::action's handler,thread sync deal");
        if (msg != null) {
            BaseMessage bean = (BaseMessage) msg.obj;
            BaseMessageBean cmd= bean.getBean();
            
            switch (msg.what) {
                case 10007:
                    ((UpdateMessage)bean).setRetryTimes(((VersionBean)cmd).getCode());
                    VersionDao.saveVersionInfo(ECPApplication.getInstance(), (UpdateMessage)bean);
                    break;
                case 10008:
                    Logger.logEcp("getauthcode aticon response");
                    break;
                case 10010:
                    Logger.logEcp("getcreateuser aticon response");
                    break;
            }
            ConnectionManager.getInstance().submitHttpResult(bean,cmd);
            
        }

    }

    @Override
    public String start(BaseMessageBean cmd) {
        return start(cmd, new HttpGetTask(cmd));
    }
}
