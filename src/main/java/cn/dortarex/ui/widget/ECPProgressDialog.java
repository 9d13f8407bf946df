/*
 * A progress dialog built as a support-library DialogFragment. show() creates it, stores the
 * message and the cancelable flag, applies a no-title style and adds it to the activity's fragment
 * manager unless the activity is finishing. The stored message is copied into the layout's text
 * view only when the view is created, so a later setMessage does not change the screen. Cancel and
 * dismiss run the framework handling first and then forward to the optional listeners.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortarex.R;

public class ECPProgressDialog extends DialogFragment {

    private CharSequence mMessage;
    private TextView mMessageView;
    private ProgressBar mProgress;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public ECPProgressDialog() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touching outside never cancels the dialog; whether it can be cancelled otherwise depends
        // on the flag passed to setCancelable.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.ecp_progress_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // progress
        mProgress = (ProgressBar) view.findViewById(R.id.ecp_progress_dialog_icon);
        // message
        mMessageView = (TextView) view.findViewById(R.id.ecp_progress_dialog_msg);
        mMessageView.setText(mMessage);
    }

    public void setMessage(CharSequence msg) {
        mMessage = msg;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
    }

    public static ECPProgressDialog show(Context context, CharSequence message, boolean cancelable) {
        ECPProgressDialog dialog  = new ECPProgressDialog();
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        FragmentActivity activity = (FragmentActivity)context;
        dialog.setStyle(STYLE_NO_TITLE, R.style.ScanLoginWebWxInfoDialog);
        // For a finishing activity the dialog is returned without being shown.
        if (!activity.isFinishing()) {
            dialog.show(activity.getSupportFragmentManager(), "ECPProgressDialog");
        }
        return dialog;
    }
}
