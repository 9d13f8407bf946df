/*
 * Shows one drawable resource in a dialog with no title that closes when the image is tapped. The
 * static show() creates the fragment, stores the resource id, applies cancelability and style, and
 * adds it through the activity's support fragment manager. onViewCreated then loads that id into
 * the image with Picasso. The id survives recreation because it is written to the saved state and
 * read back in onViewCreated. The cancel and dismiss listeners are only held in fields, so a
 * fragment recreated by the framework starts with neither.
 */
package cn.dortarex.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dortarex.R;

import com.squareup.picasso.Picasso;

public class UserGuideDialogFragment extends DialogFragment {

    /**
     * Stays -1 unless show() sets it; a fragment recreated by the framework reads it back from its
     * saved state.
     */
    private int mImageResId = -1;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    private void setImageResId(int resId) {
        mImageResId = resId;
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. Style and
     * cancelability are set before show() so they apply when the dialog is built, and the simple
     * class name is used as the fragment tag.
     */
    public static UserGuideDialogFragment show(Context context, int resId, boolean isCancelable) {
        UserGuideDialogFragment fragment = new UserGuideDialogFragment();
        fragment.setImageResId(resId);
        fragment.setCancelable(isCancelable);
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ECPUserGuideDialog);
        fragment.show(fragmentActivity.getSupportFragmentManager(), UserGuideDialogFragment.class.getSimpleName());
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A touch outside never closes the dialog, even when it is cancelable. If it is
        // cancelable, the back key still cancels it.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.user_guide_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call lets DialogFragment remove itself from the fragment manager before the
        // listener is told.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageResId", mImageResId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt returns 0 if the key is absent.
            mImageResId = savedInstanceState.getInt("imageResId");
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.user_guide_iv);
        Picasso.with(getActivity()).load(mImageResId).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image dismisses the dialog, so it reaches onDismiss but not
                // onCancel.
                dismiss();
            }
        });
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

}
