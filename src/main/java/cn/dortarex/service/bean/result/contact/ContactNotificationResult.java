/*
 * Wraps a Notification2 in a RemoteMessage with the fixed what code 300 and action code 303.
 * CoreNotificationTarget builds one of these for each notification and turns it into a Remote with
 * toRemote.
 */
package cn.dortarex.service.bean.result.contact;

import cn.dortarex.app.cache.pinyin.notification.Notification2;
import cn.dortarex.model.bean.message.RemoteMessage;

public class ContactNotificationResult extends RemoteMessage {

	private static final long serialVersionUID = 6627165839929557921L;
	private Notification2 notification;

    public ContactNotificationResult(Notification2 notification) {
        this.notification = notification;
    }

    @Override
    public int getAction() {
        return 303;
    }

    public Notification2 getNotification() {
        return notification;
    }

    @Override
    public int getWhat() {
        return 300;
    }

    public void setNotification(Notification2 notification) {
        this.notification = notification;
    }
}
