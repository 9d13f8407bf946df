/*
 * Base fragment that submits Remote requests to the RemoteExecutor singleton and gets results back
 * through a RemoteReceiver proxy. The proxy is bound in onActivityCreated and unbound in
 * onDestroy, and it passes results on only while the fragment is added and not detached. Posted
 * tasks go through one Handler shared by all instances, and each is wrapped so it is skipped once
 * the fragment has been removed.
 */
package cn.dortarex.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.inputmethod.InputMethodManager;

import cn.dortarex.app.executor.RemoteExecutor;
import cn.dortarex.base.remote.BindListener;
import cn.dortarex.base.remote.RemoteListener;
import cn.dortarex.service.Remote;

public abstract class TFragment extends Fragment {

	/**
	 * Static, so every instance posts to the same queue; Handler() binds to the looper of the
	 * thread that loads this class.
	 */
	private static final Handler handler = new Handler();

	private RemoteListener proxy = new RemoteReceiver(this);

	BindListener mServiceBindListener = new EmptyBindListener(this);

	/**
	 * Builds a Remote from the three values, submits it to the executor keyed by what, and returns
	 * that same object.
	 */
	protected Remote execute(int what, int action, byte[] data) {
		Remote remote = new Remote();
		remote.setWhat(what);
		remote.setAction(action);
		remote.setBody(data);
		RemoteExecutor.getInstance().execute(what, remote);
		return remote;
	}

	/**
	 * Submits an already built Remote, using its own what value as the key.
	 */
	public Remote execute(Remote remote) {
		RemoteExecutor.getInstance().execute(remote.getWhat(), remote);
		return remote;
	}

	/**
	 * Builds the Remote the same way as execute, but submits it through executeBackgroud.
	 */
	protected Remote executeBackgroud(int what, int action, byte[] data) {
		Remote remote = new Remote();
		remote.setWhat(what);
		remote.setAction(action);
		remote.setBody(data);
		RemoteExecutor.getInstance().executeBackgroud(what, remote);
		return remote;
	}

	protected Remote executeBackgroud(Remote remote) {
		RemoteExecutor.getInstance().executeBackgroud(remote.getWhat(), remote);
		return remote;
	}

	protected final ActionBar getActionBar() {
		final ActionBarActivity activity = (ActionBarActivity) getActivity();
		return activity.getSupportActionBar();
	}

	protected final ActionBarActivity getActionBarActivity() {
		return (ActionBarActivity) getActivity();
	}

	public abstract int getID();

	/**
	 * 收起虚拟键盘
	 */
	public final void hideKeybord() {
		InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the manager, the activity and a focused view all exist;
		// HIDE_NOT_ALWAYS does not close a keyboard shown with SHOW_FORCED.
		if (null != imgr && getActivity() != null && getActivity().getCurrentFocus() != null) {
			imgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts result delivery to onReceive; it pairs with the unbind in onDestroy.
		proxy.bind(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		proxy.bind(false);
	}

	public abstract void onReceive(Remote remote);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds one fixed string entry before the superclass writes its state, so outState is never
		// empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	protected final void postDelayed(final Runnable task, long delayMillis) {
		// The fragment check runs when the task runs, not when it is posted, so a task posted
		// while the fragment was added is still dropped after removal.
		handler.postDelayed(new DelayedRunnable(this, task), delayMillis);
	}

	protected final void postRunnable(final Runnable task) {
		handler.post(new PostRunnable(this, task));
	}

}
