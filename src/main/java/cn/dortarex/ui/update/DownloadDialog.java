/*
 * Shows a new-version prompt whose message text comes from the fragment's arguments. Accepting
 * opens a DownloadProgressDialog with the same arguments and dismisses this prompt. When the
 * force-upgrade flag is set, the prompt cannot be cancelled and has no decline button.
 */
package cn.dortarex.ui.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import cn.dortarex.R;
import cn.dortarex.ui.fragment.activity.UpdateVersionActivity;

/**
 * 
 * 新版本下载提示Dialog类
 * 
 */
public class DownloadDialog extends DialogFragment {
	
	/**
	 * Argument key for the force-upgrade flag; if the key is absent, the update is treated as
	 * optional.
	 */
	public final static String IS_FORCE_UPGRADE = "is_force_upgrade";

	/**
	 * 显示下载进度对话框
	 */
	final void showDownloadProgressDialog() {
		DownloadProgressDialog dialog = new DownloadProgressDialog();
		// The same argument bundle is passed on, so the progress dialog reads the same keys,
		// including the force flag.
		dialog.setArguments(getArguments());
		dialog.show(getFragmentManager(), null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must have been set before showing, since getArguments() is dereferenced
		// directly.
		final boolean isForceUpgrade = getArguments().getBoolean(IS_FORCE_UPGRADE, false);
		// 强制升级：Back 不能关掉对话框
		setCancelable(!isForceUpgrade);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.newUpdateAvailable)
				.setMessage(getArguments().getString(DownloadService.APK_UPDATE_CONTENT))
				.setPositiveButton(R.string.dialogPositiveButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 立即更新
								showDownloadProgressDialog();
								DownloadDialog.this.dismiss();
							}
						});
		if (!isForceUpgrade) {
			builder.setNegativeButton(R.string.dialogNegativeButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadDialog.this.dismiss();
							// Declining closes a host that is an UpdateVersionActivity; any other
							// host activity stays open.
							if (getActivity() instanceof UpdateVersionActivity) {
								getActivity().finish();
							}
						}
					});
		}

		return builder.create();
	}
}
