/*
 * Shows download progress for an update and lets the user cancel it or, unless the upgrade is
 * forced, move it to the background. Once the fragment's activity exists, it registers a local
 * receiver for the started, update and stopped broadcasts sent by DownloadService and then starts
 * the download. The widgets the receiver fills are inflated earlier, in onCreateDialog. A stopped
 * broadcast closes this dialog, and a failed result also adds a PromptDialog whose retry button
 * opens a fresh progress dialog with the same arguments, which starts the download again.
 */
package cn.dortarex.ui.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.ui.fragment.activity.UpdateVersionActivity;
import cn.dortarex.ui.widget.PromptDialog;

/**
 * 
 * 下载进度对话框
 * 
 */
public class DownloadProgressDialog extends DialogFragment {
    
    protected static final String TAG = DownloadProgressDialog.class.getSimpleName();

	public final static String IS_FORCE_UPGRADE = "is_force_upgrade";

	public static final String ACTION_STARTED = "cn.dortarex.ui.update.STARTED";
	public static final String ACTION_UPDATE = "cn.dortarex.ui.update.UPDATE";
	public static final String ACTION_STOPPED = "cn.dortarex.ui.update.STOPPED";
	/**
	 * Created in onActivityCreated and used in onDestroy to unregister, so onDestroy relies on
	 * onActivityCreated having run.
	 */
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;
	ProgressBar mProgress;
	TextView mProgressTV;

	private void goToDownload() {
		DownloadService.actionStart(getActivity(),
				getArguments().getString(DownloadService.APK_DOWNLOAD_URL));
	}

	final void goToBackgroundDownload() {
		DownloadService.actionStartBackground(getActivity(),
				getArguments().getString(DownloadService.APK_DOWNLOAD_URL));
	}

	/**
     * 功能描述：停止下载
     */
	final void stopDownload() {
		DownloadService.actionStop(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Back presses and outside taps cannot dismiss the dialog; it closes only through its
		// buttons or the stopped broadcast.
		setCancelable(false);

		// One builder is reused for every percentage label and cleared before each update.
		final StringBuilder builder = new StringBuilder();

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_STARTED);
		filter.addAction(ACTION_UPDATE);
		filter.addAction(ACTION_STOPPED);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts that arrive before the views exist, or after the fragment has left
				// its activity, are ignored.
				if (mProgress == null || mProgressTV == null
						|| getActivity().isFinishing() || !isAdded() || isDetached()) {
					return;
				}
				if (intent.getAction().equals(ACTION_STARTED)) {
					mProgressTV.setText("0%");
					mProgress.setProgress(0);
				} else if (intent.getAction().equals(ACTION_UPDATE)) {
					// The value is the whole percentage computed by DownloadService; for example,
					// 42 sets the bar's progress to 42 and the label to "42%".
					int val = intent.getIntExtra(DownloadService.DOWNLOAD_VALUE, 0);
					mProgress.setProgress(val);
					builder.delete(0, builder.length());
					builder.append(val).append("%");
					mProgressTV.setText(builder.toString());
				} else if (intent.getAction().equals(ACTION_STOPPED)) {
					// A missing result extra counts as success.
					final boolean result = intent.getBooleanExtra(DownloadService.DOWNLOAD_RESULT,
							true);
					if (!result) {
						final PromptDialog dialog = new PromptDialog();
						dialog.setArguments(getArguments());
						dialog.setTitle(getString(R.string.dialog_prompt));
						dialog.setMessage(getString(R.string.download_apk_fail));
						dialog.setPositiveButton(getString(R.string.reg_retry), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								DownloadProgressDialog download = new DownloadProgressDialog();
								download.setArguments(dialog.getArguments());
								download.show(dialog.getFragmentManager(), null);
							}
						});
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								if (dialog.getActivity() instanceof UpdateVersionActivity) {
									dialog.getActivity().finish();
								}
							}
						});
						// Allowing state loss lets the prompt be added even if the activity state
						// was already saved when the broadcast arrives.
						getFragmentManager().beginTransaction().add(dialog, PromptDialog.TAG)
								.commitAllowingStateLoss();

					}
					// Both outcomes stop the service and close this dialog. Only success also
					// finishes an UpdateVersionActivity host; on failure the host stays behind the
					// prompt, whose cancel finishes it.
					stopDownload();
					DownloadProgressDialog.this.dismissAllowingStateLoss();

					if (result && getActivity() instanceof UpdateVersionActivity) {
						getActivity().finish();
					}
				}
			}
		};
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);

		// The receiver is in place before the service is started, so the service's started
		// broadcast has a listener.
		goToDownload();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean isForceUpgrade = getArguments().getBoolean(IS_FORCE_UPGRADE, false);
		// The widget fields stay null until this runs, which the receiver checks for.
		View progress = LayoutInflater.from(getActivity()).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) progress.findViewById(R.id.update_progress);
		mProgressTV = (TextView) progress.findViewById(R.id.progress_tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(R.string.downloading)
				.setView (progress)
				.setNegativeButton(R.string.download_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopDownload();
								DownloadProgressDialog.this.dismiss();
								if (getActivity() instanceof UpdateVersionActivity) {
									getActivity().finish();
								}
							}
						});
		// The background button restarts the service with the mode flag set, which makes further
		// progress go to a notification instead of broadcasts.
		if (!isForceUpgrade) {
			builder.setPositiveButton(R.string.download_background,
					new DialogInterface.OnClickListener() {
	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToBackgroundDownload();
							DownloadProgressDialog.this.dismiss();
							if (getActivity() instanceof UpdateVersionActivity) {
								getActivity().finish();
							}
						}
					});
		}

		return builder.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onActivityCreated.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
}
