package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;

/**
 * 用户服务协议（关于、注册界面打开），不需要登录。
 */
public class UserServiceAgreementActivity extends AppFragmentBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_user_service_agreement);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onReceive(Message msg) {
	}

	@Override
	public void onBind(boolean isConnected) {
	}
}
