/*
 * Shows SettingNewActivity.PersonalInfoFragment in a swipe-back screen whose up button finishes
 * the activity. Its message and click handlers act on nothing.
 */
package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.service.Remote;

public class MeActivity extends AppFragmentBaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.fragment_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		// The fragment is added only on a fresh start, because on recreation the fragment manager
		// restores it and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, new SettingNewActivity.PersonalInfoFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemI) {
		switch (itemI.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(itemI);
		}
		return true;
	}

	@Override
	public void onBind(boolean isConnected) {
		// Hides the progress indicator whether or not the connection is up.
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onReceive(Message msg) {
		Remote remote = (Remote) msg.obj;
		switch (remote.getAction()) {
		}
	}

	@Override
	public void onClick(View vI) {
		vI.getId();
	}
}
