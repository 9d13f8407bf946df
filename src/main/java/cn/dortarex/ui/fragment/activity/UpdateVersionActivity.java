package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.dortarex.ui.update.DownloadDialog;

/**
 * 服务器推送的升级提示（force 为 1）：以 Intent 的 updateMessage / url 为参数显示下载对话框，对话框关闭时结束。
 */
public class UpdateVersionActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			DownloadDialog dialog = new DownloadDialog();
			dialog.setArguments(getIntent().getExtras());
			dialog.show(getSupportFragmentManager(), null);
		}
	}
}
