/*
 * On message code 0, reloads the Session from storage; it ignores every other code.
 */
package cn.dortarex.application;

import android.os.Handler;
import android.os.Message;

import cn.dortarex.model.bean.session.Session;

class MessageHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
	        Session.getInstance().reloadFromStorage();
			break;
		default:
			break;
		}
	}

}
