package cn.dortarex.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment whose icon, texts and listeners are set through setters before it is shown.
 * onCreateDialog reads whatever the fields hold at that moment.
 */
public class PromptDialog extends DialogFragment {
	public static final String TAG = PromptDialog.class.getSimpleName();

	private int mIconId;
	private String title;
	private String message;
	private DialogInterface.OnClickListener canceClickListener;
	private DialogInterface.OnClickListener sureClickListener;
	private String cancel;
	private String sure;
	private DialogInterface.OnDismissListener mOnDismissListener;
	private DialogInterface.OnCancelListener mOnCancelListener;

	@Override
	public void onCancel(DialogInterface di) {
		// The super call runs first, so the fragment's own cancel handling finishes before the
		// caller's listener is told.
		super.onCancel(di);
		if (this.mOnCancelListener != null) {
			this.mOnCancelListener.onCancel(di);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// An icon id of 0, the default when setIcon is never called, leaves the dialog without an
		// icon.
		return new AlertDialog.Builder(getActivity())
		// 图标
				.setIcon(mIconId)
				// 标题
				.setTitle(title)
				// 内容
				.setMessage(message)
				// 确定按钮
				.setPositiveButton(cancel, canceClickListener)
				// 取消按钮
				.setNegativeButton(sure, sureClickListener).create();
	}

	@Override
	public void onDismiss(DialogInterface di) {
		// The listener is called after super.onDismiss, so the fragment has already handled its
		// own dismissal by then.
		super.onDismiss(di);
		if (this.mOnDismissListener != null) {
			this.mOnDismissListener.onDismiss(di);
		}
	}

	/**
	 * @param mIconId
	 *            Dialog的图标,如果不使用图标,可以不写,就不显示图标了
	 */
	public void setIcon(int mIconId) {
		this.mIconId = mIconId;
	}

	/**
	 * @param message
	 *            提示框显示的内容.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param sure
	 *            取消按钮上显示的内容
	 * @param sureClickListener
	 *            重写其中的onClick(DialogInterface dialog, int
	 *            which)方法,这里写你取消按钮的单击事件
	 */
	public void setNegativeButton(String sure, DialogInterface.OnClickListener sureClickListener) {
		this.sure = sure;
		this.sureClickListener = sureClickListener;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
		this.mOnCancelListener = mOnCancelListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
		this.mOnDismissListener = mOnDismissListener;
	}

	/**
	 * @param cancel
	 *            确定按钮上显示的内容
	 * @param canceClickListener
	 *            重写其中的onClick(DialogInterface dialog, int
	 *            which)方法,这里写你确定按钮的单击事件
	 */
	public void setPositiveButton(String cancel, DialogInterface.OnClickListener canceClickListener) {
		this.cancel = cancel;
		this.canceClickListener = canceClickListener;
	}

	/**
	 * @param title
	 *            设置Dialog显示的title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
