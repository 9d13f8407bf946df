/*
 * Runnable that shows a short toast for a string resource, reusing the single Toast held in
 * ToastUtil.toast so a new message replaces the visible text.
 */
package cn.dortarex.util;

import android.content.Context;
import android.widget.Toast;

class ToastTask implements Runnable {
	private final int resId;
	private final Context context;

	ToastTask(int id, Context context) {
		resId = id;
		this.context = context;
	}

	@Override
	public void run() {
		// Only the first run creates the shared toast, with that task's context; later runs reuse
		// it and ignore their own context.
		if (ToastUtil.toast != null) {
			ToastUtil.toast.setText(resId);
			ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			ToastUtil.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		}
		ToastUtil.toast.show();
	}
}
