/*
 * A destination with one method that accepts each outgoing notification.
 */
package cn.dortarex.app.cache.pinyin.notification;

public interface Sink {
	void send(Notification2 notification);
}
