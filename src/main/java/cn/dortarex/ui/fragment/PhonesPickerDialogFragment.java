/*
 * Shows a single-choice list of phone entries with a confirm button and reports the chosen index
 * through a callback. newInstance stores the items and the starting index in the arguments.
 * onCreateDialog reads them back and tracks clicks, and the confirm button passes the last clicked
 * index to the callback when one was set.
 */
package cn.dortarex.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import cn.dortarex.R;

public class PhonesPickerDialogFragment extends DialogFragment {
	ContactPhonesPickerCallback onCallback;
	int selectPosition;

	public PhonesPickerDialogFragment() {
	}

	public static PhonesPickerDialogFragment newInstance(CharSequence[] items,
			int check) {
		PhonesPickerDialogFragment fragment = new PhonesPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("checkedItem", check);
		args.putCharSequenceArray("items", items);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Defaults to 0 when no index was passed. Each row click overwrites it, and only the
		// confirm button reports it.
		selectPosition = getArguments().getInt("checkedItem", 0);
		CharSequence[] items = getArguments().getCharSequenceArray("items");
		return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.select_phone))
				.setSingleChoiceItems(items, selectPosition,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectPosition = which;
							}
						})
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Without a callback, the confirm button just closes the dialog.
						if (onCallback != null) {
							onCallback.onDismiss(selectPosition);
						}
					}
				}).create();
	}

	public void setOnDismissCallback(ContactPhonesPickerCallback callback) {
		onCallback = callback;
	}

	public interface ContactPhonesPickerCallback {
		public void onDismiss(int position);
	}
}
