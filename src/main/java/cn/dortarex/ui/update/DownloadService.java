/*
 * Downloads an update package to storage on a worker thread, then either opens the package
 * installer or posts a notification for it. Callers drive the service with start and stop intents
 * through the static helpers. onStartCommand launches one worker, guarded by mIsStart, and the
 * stop action clears that flag so the copy loop aborts at its next read. In dialog mode progress
 * reaches the UI as local broadcasts through a main-thread Handler, and in background mode it
 * updates a notification. onDestroy always broadcasts the stopped action with mIsSuccess, which
 * DownloadProgressDialog uses to close or to offer a retry.
 */
package cn.dortarex.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import cn.dortarex.R;
import cn.dortarex.util.ManagerProvider;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.storage.model.StorageInfo;
import com.android.external.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 更新下载服务类
 * 
 */
public class DownloadService extends Service {
    
    private static final String TAG = DownloadService.class.getSimpleName();

	private static final String ACTION_START = "start";
	private static final String ACTION_STOP = "stop";

	/**
	 * Each read copies at most this many bytes.
	 */
	private static final int BUFFER_SIZE = 10240; // 10k每次
	public static final String APK_VERSION_CODE = "versionCode";
	public static final String APK_DOWNLOAD_URL = "url";
	public static final String APK_UPDATE_CONTENT = "updateMessage";
	/**
	 * A boolean extra set by actionStartBackground; true selects background mode.
	 */
	public static final String DOWNLOAD_MODE = "download_mode";

	public static final String DOWNLOAD_VALUE = "download_value";
	public static final String DOWNLOAD_RESULT = "download_result";
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	// 后台运行(true)，否则隐藏在dialog中(false)
	private boolean mIsBackground = false;
	// 是否开始，否则已停止
	private boolean mIsStart = false;
	// 是否下载成功
	private boolean mIsSuccess = true;
	
	/**
	 * The worker calls this only when the whole percentage changes. In background mode the value
	 * goes into the notification text and a 100-step bar; otherwise it is stored and MSG_UPDATE is
	 * posted, so the broadcast is sent from the Handler's thread.
	 */
	private void _updateProgress(int percentage) {  
		if (mIsBackground) {
			String content = getString(R.string.download_progress,percentage);
			mBuilder.setContentText(content).setProgress(100, percentage, false);
	
	        Intent ii = new Intent();
	        PendingIntent pi = PendingIntent.getActivity(this, 0, ii,
	                PendingIntent.FLAG_CANCEL_CURRENT);
	        mBuilder.setContentIntent(pi);
	        mNotifyManager.notify(0, mBuilder.build());
		} else {
			// mCurUpdate holds only the latest value, so if several messages are queued, each one
			// broadcasts whatever value is current when it runs.
			mCurUpdate = percentage;
			Message msg = mHandler.obtainMessage(MSG_UPDATE);  
	        mHandler.sendMessage(msg);
		}
    } 
	
	static final int MSG_UPDATE = 1;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE:
				Intent intent = new Intent(DownloadProgressDialog.ACTION_UPDATE);
				intent.putExtra(DOWNLOAD_VALUE, mCurUpdate);
				mLocalBroadcastManager.sendBroadcast(intent);
				break;
			default:
				super.handleMessage(msg);
			}
		}
		
	};
	int mCurUpdate;
	LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Starts in dialog mode: without DOWNLOAD_MODE, onStartCommand sets mIsBackground to false.
     */
    public static void actionStart(Context context, String downloadUrl) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(ACTION_START);
		intent.putExtra(APK_DOWNLOAD_URL, downloadUrl);
		context.startService(intent);
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(ACTION_START);
		context.startService(intent);
	}

	public static void actionStartBackground(Context context, String downloadUrl) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(ACTION_START);
		intent.putExtra(APK_DOWNLOAD_URL, downloadUrl);
		intent.putExtra(DOWNLOAD_MODE, true);
		context.startService(intent);
	}

	/**
	 * Stopping only clears mIsStart and stops the service; a running worker notices at its next
	 * read.
	 */
	public static void actionStop(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is sent on every destroy. mIsSuccess stays true unless a storage check or the
		// download failed, so a cancel is reported as success.
		Intent intent = new Intent(DownloadProgressDialog.ACTION_STOPPED);
		intent.putExtra(DOWNLOAD_RESULT, mIsSuccess);
		mLocalBroadcastManager.sendBroadcast(intent);
		// Drops pending progress messages so that no update broadcast follows the stopped one.
		mHandler.removeMessages(MSG_UPDATE);
	}

	protected void onHandleIntent(Intent intent) { 
        StorageInfo apkStorageConn =null;
        try {
        	apkStorageConn = ManagerProvider.obtainConnection("ecp.apk");
			// States 2, 1 and -1 from the storage connection each end the run as a failure before
			// any network work; every other state goes on to download.
			if(apkStorageConn.getState()==2){
				Logger.logWarn(TAG, "下载失败！存储空间不足，请及时清理！");
				ToastUtil.showToastText(getApplicationContext(), "下载失败！存储空间不足，请及时清理！");
				mIsSuccess = false;
				stopSelf();
	        }
	        else if(apkStorageConn.getState()==1){
	        	Logger.logWarn(TAG, "已没有可用空间存储！");
	        	ToastUtil.showToastText(getApplicationContext(), "下载失败！已没有可用空间存储！！");
	        	mIsSuccess = false;
	        	stopSelf();
	        }else if(apkStorageConn.getState()==-1){
	        	Logger.logWarn(TAG, "存储过程有未知的问题");
	        	ToastUtil.showToastText(getApplicationContext(), "下载失败！存储过程有未知的问题！！");
	        	mIsSuccess = false;
	        	stopSelf();
	        }else{
	        	mLocalBroadcastManager.sendBroadcast(new Intent(DownloadProgressDialog.ACTION_STARTED));
				String downloadUrl;
				int icon;
				String name;
				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(this);
		
				name = getString(getApplicationInfo().labelRes);
				icon = getApplicationInfo().icon;
		
				mBuilder.setContentTitle(name).setSmallIcon(icon);
		
				downloadUrl = intent.getStringExtra(APK_DOWNLOAD_URL);
		
				long tot, cur;
				HttpURLConnection conn;
				InputStream is=null;
				FileOutputStream fos=null;
				File file = null;
				try {
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setDoOutput(false);
					conn.setConnectTimeout(10*1000);
	                conn.setReadTimeout(10*1000);
	                conn.setRequestProperty("Connection", "Keep-Alive");  
	                conn.setRequestProperty("Charset", "UTF-8");  
	                conn.setRequestProperty("Accept-Encoding", "gzip, deflate");  
					conn.connect();
					// tot is the divisor for the percentage; a value of 0 would make the division
					// throw ArithmeticException, which the catch treats as a failure.
					tot = conn.getContentLength();
					cur = 0;
		
					is = conn.getInputStream();
		
					file = new File(apkStorageConn.getPath());
					fos = new FileOutputStream(file);
		
					byte[] buffer = new byte[BUFFER_SIZE];
					int len;
					int percent, curPercent = 0;
					while ((len = is.read(buffer)) != -1) {
						// The flag is checked once per read, so a stop takes effect only after the
						// current read returns. The sentinel message lets the catch tell a cancel
						// from a failure.
						if (!mIsStart) {
							throw new Exception("取消下载");
						}
						cur += len;
						fos.write(buffer, 0, len);
						// Multiplying as a long first avoids int overflow; for example, 5,000,000
						// of 20,000,000 bytes gives 100L*5000000/20000000 = 25.
						percent = (int) (100L * cur / tot);
						
						// Only changes are forwarded, so there is about one update per percentage
						// point.
						if (percent != curPercent) {
							_updateProgress(percent);
						}
						
						curPercent = percent;
					}
					mBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
					
					
					// 设置apk可读权限
	                Intent intentr = new Intent(Intent.ACTION_VIEW);  
	                String[] command = {"chmod","644",file.toString()};  
	                // Runs chmod on the file so that other apps, such as the installer, can read
	                // it; the process is started but not waited for.
	                ProcessBuilder builder = new ProcessBuilder(command);  
	                builder.start();  
	                intentr.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
					// Background mode leaves installing to a tap on the auto-cancelling
					// notification. Dialog mode opens the installer at once and needs NEW_TASK
					// because it is started from a service.
					if (mIsBackground) {
						PendingIntent pi = PendingIntent.getActivity(this, 0,intentr,PendingIntent.FLAG_UPDATE_CURRENT);  
						mBuilder.setContentIntent(pi);
	
						Notification notification = mBuilder.build();
						notification.flags = Notification.FLAG_AUTO_CANCEL;
	
						mNotifyManager.notify(0, notification);
					} else {
						intentr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION
                                |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivity(intentr);
					}
				} catch (Exception e) {
					// A cancel leaves mIsSuccess true.
					if ("取消下载".equals(e.getMessage())) {
						Logger.logDebugThrowable(TAG, "用户取消下载！", e);
						ToastUtil.showToastText(getApplicationContext(), "取消下载！");
					} else {
						// fail
						mIsSuccess = false;
						Logger.logWarnThrowable(TAG, "下载安装文件失败！", e);
						ToastUtil.showToastText(getApplicationContext(),getString(R.string.download_apk_fail));
						if (mIsBackground) {
							mBuilder.setContentText(getString(R.string.download_apk_fail)).setProgress(0, 0, false);
		
							Intent inten = new Intent();
							PendingIntent pi = PendingIntent
									.getActivity(this, 0, inten, PendingIntent.FLAG_CANCEL_CURRENT);
							mBuilder.setContentIntent(pi);
		
							Notification notification = mBuilder.build();
							notification.flags = Notification.FLAG_AUTO_CANCEL;
		
							mNotifyManager.notify(0, notification);
						}
					}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
		
					// Success, cancel and failure all stop the service, which leads to onDestroy
					// and its stopped broadcast.
					stopSelf();
				}
	        }
		
		} catch (Throwable e) {
			throw e;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean isValid = false;
		// A null intent, as a sticky restart can deliver, or a blank action is ignored and returns
		// START_STICKY_COMPATIBILITY.
		if (intent != null && !StringUtil.isBlank(intent.getAction())) {
			isValid = true;
			if (intent.getAction().equals(ACTION_STOP)) {
				// 不再下载
				mIsStart = false;
				stopSelf();
			} else if (intent.getAction().equals(ACTION_START)) {
				// This is set even while a worker is already running, so a later background start
				// switches the running download to notification progress.
				mIsBackground = intent.getBooleanExtra(DOWNLOAD_MODE, false);
				// This keeps a second start from launching a second worker; within one service
				// instance, the flag returns to false only through the stop action.
				if (!mIsStart) {
					mIsStart = true;
					new Thread() {
						@Override
						public void run() {
							onHandleIntent(intent);
						}
					}.start();
				}
			}
		}
        return isValid ? START_STICKY : START_STICKY_COMPATIBILITY;
	}
}
