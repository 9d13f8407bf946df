/*
 * Activity that sets no content of its own and ignores both the message and the binding callbacks.
 */
package cn.dortarex.ui;

import android.os.Message;

import cn.dortarex.app.ui.AppFragmentBaseActivity;

/**
 * 调试界面：不需要登录即可打开（见 AppFragmentBaseActivity 的白名单）。
 */
public class TestActivity extends AppFragmentBaseActivity {

	@Override
	protected void onReceive(Message msg) {
	}

	@Override
	public void onBind(boolean isConnected) {
	}
}
