/*
 * An Observer that passes each non-null list it receives to RemoteNotifier's static broadcastAll;
 * a null list is ignored.
 */
package cn.dortarex.app.cache.pinyin.notification;

import cn.dortarex.app.observer.Observer;

import java.util.List;

class ChangeListener implements Observer {
	ChangeListener(RemoteNotifier rn) {
		this.outer = rn;
	}

	final RemoteNotifier outer;

	@Override
	public void onChange(List ids) {
		if (ids != null) {
			RemoteNotifier.broadcastAll(ids);
		}
	}
}
