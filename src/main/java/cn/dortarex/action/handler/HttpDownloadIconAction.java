/*
 * Downloads an icon as a byte stream and stores it. start wraps the command in a StreamGetTask.
 * When the response arrives, onMessage saves the payload bytes as the session account's avatar for
 * message code 10005. It then forwards every response, with its originating command, to
 * ConnectionManager.
 */
package cn.dortarex.action.handler;

import android.content.Context;
import android.os.Message;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.d.message.BaseMessageBean;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.contact.BinaryMessage;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.client.ConnectionManager;
import cn.dortarex.http.task.StreamGetTask;

import com.android.external.base.util.Logger;

public class HttpDownloadIconAction extends BaseAction {
	
    public HttpDownloadIconAction(Context context) {
        super(context);
        Logger.logTagged("HttpDownloadIconAction", "HttpDownloadIconAction init");
    }

    @Override
    protected void onMessage(Message msg) {
    	Logger.logTagged("HttpDownloadIconAction", "onCallbackSyncMesssage::action's handler,thread sync deal");
        if (msg != null) {

            // msg.obj must be a BaseMessage that carries its command bean. For code 10005 it must
            // also be a BinaryMessage, or the cast below fails.
            BaseMessage bean = (BaseMessage) msg.obj;
            BaseMessageBean cmd= bean.getBean();
            
            switch (msg.what) {
                case 10005:
                    UserDao.updateAvatar(ECPApplication.getInstance(), Session.getInstance()
                            .getAccount(),
                            ((BinaryMessage) bean).getPayload());
                    break;
                
            }
            // Runs for every message code, including codes the switch does not handle, so the
            // result is always submitted once the message is non-null.
            ConnectionManager.getInstance().submitHttpResult(bean,cmd);
            
        }

    }

    @Override
    public String start(BaseMessageBean cmd) {

        return start(cmd, new StreamGetTask(cmd));
    }
}
