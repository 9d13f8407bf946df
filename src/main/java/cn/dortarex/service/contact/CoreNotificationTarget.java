/*
 * A Sink that wraps each Notification2 in a ContactNotificationResult, converts it to a Remote and
 * hands it to Core. The Remote is marked blocked exactly when the notification reports a
 * transaction.
 */
package cn.dortarex.service.contact;

import cn.dortarex.app.cache.pinyin.notification.Notification2;
import cn.dortarex.app.cache.pinyin.notification.Sink;
import cn.dortarex.service.Remote;
import cn.dortarex.service.bean.result.contact.ContactNotificationResult;
import cn.dortarex.service.core.Core;

public class CoreNotificationTarget implements Sink {
    private Core core;

    public CoreNotificationTarget(Core core) {
        this.core = core;
    }

    public void send(Notification2 notification) {
        ContactNotificationResult message = new ContactNotificationResult(notification);
        Remote response = message.toRemote();
        response.setBlocked(notification.hasTransaction());
        this.core.sendResponseRemote(response);
  }
}
