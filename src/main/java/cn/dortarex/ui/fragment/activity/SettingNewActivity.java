package cn.dortarex.ui.fragment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.d.message.BalanceRequest;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.ui.fragment.DialpadSettingFragment;
import cn.dortarex.ui.fragment.KeyToneSettingFragment;
import cn.dortarex.ui.fragment.SendSMSSettingFragment;

import com.android.external.base.util.BitmapHelper;

/**
 * 设置：拨号方式、按键音、短信方式（框架的 PreferenceFragment，保存在当前账号的配置文件中）、绑定接听号码、退出登录。
 */
public class SettingNewActivity extends AppFragmentBaseActivity implements View.OnClickListener {

	/**
	 * 个人信息：头像、姓名、邮箱；由 MeActivity 承载。
	 */
	public static class PersonalInfoFragment extends Fragment implements View.OnClickListener {

		public PersonalInfoFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.personal_info_fragment, container, false);
			view.findViewById(R.id.change_name).setOnClickListener(this);
			view.findViewById(R.id.change_email).setOnClickListener(this);
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
			View view = getView();
			TextRecord user = Session.getInstance().getLoginUser();
			if (user != null) {
				((TextView) view.findViewById(R.id.name)).setText(user.getAuthor());
				Bitmap avatar = BitmapHelper.decode(UserDao.getHeadImage(getActivity(), user.getTitle()));
				if (avatar != null) {
					((ImageView) view.findViewById(R.id.avatar)).setImageBitmap(avatar);
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_name:
				startActivity(new Intent(getActivity(), ChangeNameActivity.class));
				break;
			case R.id.change_email:
				startActivity(new Intent(getActivity(), ChangeEmailActivity.class));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_setting_new);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.bind_answer).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.setting_dialpad, new DialpadSettingFragment())
					.replace(R.id.setting_key_tone, new KeyToneSettingFragment())
					.replace(R.id.setting_send_sms, new SendSMSSettingFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_answer:
			startActivity(new Intent(this, BindAnswerActivity.class));
			break;
		case R.id.logout:
			// 通知服务器注销，清除保存的登录（下次启动不再自动登录），再清除会话回到登录界面
			execute(new BalanceRequest().toRemote());
			Session.getInstance().deleteAccount();
			quit();
			break;
		}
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
