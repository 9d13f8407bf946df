/*
 * Builds one NotificationResponder at construction and hands it the notification carried by each
 * matching remote.
 */
package cn.dortarex.app.component;

import cn.dortarex.app.cache.pinyin.notification.NotificationResponder;
import cn.dortarex.app.cache.pinyin.notification.RemoteNotifier;
import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.service.Remote;
import cn.dortarex.service.bean.result.contact.ContactNotificationResult;

/**
 * UI side of the contact notifications: what the core service sends as what 300 / action 303 is
 * handed to the responder, which updates the UI caches and tells the screens through
 * RemoteNotifier.
 */
public class AppInitializer {

	private NotificationResponder responder;

	public AppInitializer(IndexProvider iProvider) {
		responder = new NotificationResponder(new RemoteNotifier(), iProvider);
	}

	public void handleRemote(Remote r) {
		// Remotes with any other action are ignored.
		if (r.getAction() == 303) {
			// The body must parse to a ContactNotificationResult; any other bean type throws
			// ClassCastException at this cast.
			ContactNotificationResult result = (ContactNotificationResult) SerializableBean
					.parseObject(r.getBody());
			// A body that parses to null never reaches the responder.
			if (result != null) {
				responder.submit(result.getNotification());
			}
		}
	}
}
