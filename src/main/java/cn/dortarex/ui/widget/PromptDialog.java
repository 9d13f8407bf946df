/*
 * Wraps an AlertDialog in a retained DialogFragment: callers set icon, title, message, button
 * texts and listeners through the setters before showing, onCreateDialog builds the dialog from
 * those fields, and cancel and dismiss events are passed on to the optional listeners after the
 * base class handles them. Because the instance is retained, the same fields rebuild the dialog
 * after a configuration change.
 */
package cn.dortarex.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;

public class PromptDialog extends DialogFragment {
	public static final String TAG = PromptDialog.class.getSimpleName();

	private int mIconId;
	private String title;
	private String message;
	private DialogInterface.OnClickListener positiveClickListener;
	private DialogInterface.OnClickListener negativeClickListener;
	private String positiveText;
	private String negativeText;
	private DialogInterface.OnDismissListener mOnDismissListener;
	private DialogInterface.OnCancelListener mOnCancelListener;

	@Override
	public void onCancel(DialogInterface di) {
		super.onCancel(di);
		// The base handling runs first, then the caller's listener, if one is set.
		if (this.mOnCancelListener != null) {
			this.mOnCancelListener.onCancel(di);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 配置变化（如旋转）后保留这个实例，标题、内容、按钮和监听器都还在
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		// Unset fields stay null or 0; an icon id of 0 shows no icon, and a null button text
		// leaves that button out.
		return new AlertDialog.Builder(getActivity())
		// 图标
				.setIcon(mIconId)
				// 标题
				.setTitle(title)
				// 内容
				.setMessage(message)
				// 确定按钮
				.setPositiveButton(positiveText, positiveClickListener)
				// 取消按钮
				.setNegativeButton(negativeText, negativeClickListener).create();
	}

	@Override
	public void onDestroyView() {
		// 旋转时旧对话框的关闭消息会把保留的实例移除，所以先去掉它
		if (getDialog() != null) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface di) {
		super.onDismiss(di);
		// A cancel also ends in a dismissal, so a caller that sets both listeners hears onCancel
		// first and then onDismiss.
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
	 * @param negativeText
	 *            取消按钮上显示的内容
	 * @param negativeClickListener
	 *            重写其中的onClick(DialogInterface dialog, int
	 *            which)方法,这里写你取消按钮的单击事件
	 */
	public void setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeClickListener) {
		this.negativeText = negativeText;
		this.negativeClickListener = negativeClickListener;
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
		this.mOnCancelListener = mOnCancelListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
		this.mOnDismissListener = mOnDismissListener;
	}

	/**
	 * @param positiveText
	 *            确定按钮上显示的内容
	 * @param positiveClickListener
	 *            重写其中的onClick(DialogInterface dialog, int
	 *            which)方法,这里写你确定按钮的单击事件
	 */
	public void setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveClickListener) {
		// The values are only stored here; they reach the dialog when onCreateDialog next builds
		// it, so set them before showing.
		this.positiveText = positiveText;
		this.positiveClickListener = positiveClickListener;
	}

	/**
	 * @param title
	 *            设置Dialog显示的title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
