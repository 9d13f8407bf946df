package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

/**
 * 修改姓名：姓名保存在登录用户资料（author）中，保存后返回个人信息界面。
 */
public class ChangeNameActivity extends AppFragmentBaseActivity implements View.OnClickListener {

	protected EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_change_name);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mEditText = (EditText) findViewById(R.id.edit_text);
		findViewById(R.id.save_button).setOnClickListener(this);
		TextRecord user = Session.getInstance().getLoginUser();
		// the name is filled in here only, not in the subclass ChangeEmailActivity
		if (user != null && getClass() == ChangeNameActivity.class) {
			mEditText.setText(user.getAuthor());
		}
	}

	@Override
	protected void onReceive(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:
			String name = mEditText.getText().toString().trim();
			TextRecord user = Session.getInstance().getLoginUser();
			if (StringUtil.isBlank(name) || user == null) {
				ToastUtil.showToast(this, R.string.change_name_empty);
				return;
			}
			user.setAuthor(name);
			Session.getInstance().saveLoginUser();
			finish();
			break;
		}
	}

	@Override
	public void onBind(boolean b) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
