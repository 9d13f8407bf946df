/*
 * Base for the HTTP actions. It turns a command bean into an Android Message and hands it, with a
 * task, to the inherited resolveMessage. Subclasses override start(BaseMessageBean) to choose a
 * task and onMessage to handle the parsed response.
 */
package cn.dortarex.action.handler;

import android.content.Context;
import android.os.Message;

import cn.dortarex.base.action.message.MessageResolver;
import cn.dortarex.model.bean.d.message.BaseMessageBean;

import com.android.external.base.core.task.TaskHost;
import com.android.external.base.util.Logger;

public class BaseAction extends MessageResolver {
    public BaseAction(Context context) {
        super(context);
    }

    @Override
    public String start() {
        return null;
    }

    @Override
  protected void onMessage(Message msg) {
  }

    public String start(BaseMessageBean cmd) {
        return "";
    }

    /**
     * Expects params[0] to be a BaseMessageBean and params[1] a TaskHost. The message's what is
     * set to the command's action code, and the command's status and a fixed 1 are passed along
     * with it.
     */
    @Override
    public String start(Object... params) {
        BaseMessageBean cmd = (BaseMessageBean) params[0];

        Message msg = Message.obtain();
        msg.what = cmd.getAction();
        Logger.logDefault("start::cmd::==" + msg.what);
        TaskHost task = (TaskHost) params[1];
        return resolveMessage(msg, context, task, cmd.getStatus(), 1);
    }
}
