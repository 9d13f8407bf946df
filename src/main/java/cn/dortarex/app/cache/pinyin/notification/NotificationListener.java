/*
 * Receives single notifications, and lists of records tagged with a type bit.
 */
package cn.dortarex.app.cache.pinyin.notification;

import java.util.List;

public interface NotificationListener {
	void onNotification(Notification2 notification);
	void onBatch(List ids,int bit);
}
