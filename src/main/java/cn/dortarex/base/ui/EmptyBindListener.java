/*
 * No-op BindListener that ignores every bind and unbind notification and only keeps a fragment
 * reference.
 */
package cn.dortarex.base.ui;

import cn.dortarex.base.remote.BindListener;

class EmptyBindListener implements BindListener{
	final TFragment fragment;

	EmptyBindListener(TFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBind(boolean bind) {
	}
	
}
