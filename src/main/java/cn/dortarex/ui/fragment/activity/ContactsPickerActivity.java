package cn.dortarex.ui.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.d.message.MapDataBean;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.ui.fragment.CloudContactsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择联系人：模式 1 电话会议（确定后经 ctc 请求与 DialLoadingActivity 发起会议），模式 2 短信群发（选中的联系人
 * 返回给调用者）。人数上限（max_conference_call / max_sms_bulk）由选择列表的适配器检查。
 */
public class ContactsPickerActivity extends AppFragmentBaseActivity implements View.OnClickListener {

	public static final String EXTRA_PICKER_MODE = "picker_mode";
	public static final String EXTRA_SELECTED = "selected_contacts";

	private final Map<String, ContactData> mSelectedContacts = new LinkedHashMap<String, ContactData>();
	private int mPickerMode;
	private Button mDone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_picker);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mPickerMode = getIntent().getIntExtra(EXTRA_PICKER_MODE, 2);
		mDone = (Button) findViewById(R.id.picker_done);
		mDone.setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.contacts_container, new CloudContactsFragment(), CloudContactsFragment.TAG).commit();
		}
		updateState();
	}

	public int getPickerMode() {
		return mPickerMode;
	}

	public Map<String, ContactData> getSelectedContacts() {
		return mSelectedContacts;
	}

	public int getSelectedContactsSize() {
		return mSelectedContacts.size();
	}

	public void addContact(String address, ContactData contact) {
		mSelectedContacts.put(address, contact);
	}

	public void removeContact(String address) {
		mSelectedContacts.remove(address);
	}

	public void updateState() {
		mDone.setText(getString(R.string.picker_done, mSelectedContacts.size()));
		mDone.setEnabled(!mSelectedContacts.isEmpty());
	}

	public void dismissPopupTips() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.picker_done) {
			return;
		}
		if (mPickerMode == 1) {
			// 会议主持人为自己：接听号码与姓名
			TextRecord user = Session.getInstance().getLoginUser();
			String answer = UserDao.getBindPhone(this, Session.getInstance().getAccount());
			MapDataBean request = new MapDataBean();
			request.setTitle(answer == null ? "" : answer);
			request.setContent(user == null ? "" : user.getAuthor());
			HashMap<String, String> members = new HashMap<String, String>();
			for (Map.Entry<String, ContactData> entry : mSelectedContacts.entrySet()) {
				members.put(entry.getKey(), entry.getValue().phone);
			}
			request.setMap(members);
			Intent intent = new Intent(this, DialLoadingActivity.class);
			intent.putExtra("name", request.getContent());
			intent.putExtra("phone", request.getTitle());
			intent.putExtra("request", request);
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(EXTRA_SELECTED, new ArrayList<ContactData>(mSelectedContacts.values()));
			setResult(RESULT_OK, data);
		}
		finish();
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
