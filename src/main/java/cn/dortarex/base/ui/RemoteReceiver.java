/*
 * Forwards each Remote result to the fragment's onReceive, and drops it when the fragment is not
 * added or is detached.
 */
package cn.dortarex.base.ui;

import cn.dortarex.base.remote.RemoteListener;
import cn.dortarex.service.Remote;

class RemoteReceiver extends RemoteListener {

	final TFragment fragment;

	RemoteReceiver(TFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRemote(Remote data) {
		if(fragment.isAdded() && !fragment.isDetached()) {
			fragment.onReceive(data);		
		}	
	}
}
