package cn.dortarex.ui.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.app.search.Highlighter;
import cn.dortarex.app.search.SearchListener;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.d.contact.BaseMessage;
import cn.dortarex.model.bean.d.message.DeviceDetailBean;
import cn.dortarex.model.bean.d.message.TextListBean;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.RecordDao;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.adapter.ContactsGroupListAdapter;
import cn.dortarex.ui.adapter.T9SearchAdatper;
import cn.dortarex.ui.fragment.SendSMSFragment;
import cn.dortarex.ui.widget.SMSBulkContactGroupView;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发短信：收件人（联系人标签、T9 联想、选择联系人），会话记录（SendSMSFragment），发送。
 * Intent 的 name / phone 为逗号分隔的收件人姓名与号码。
 */
public class SendSMSActivity extends AppFragmentBaseActivity implements View.OnClickListener,
		ContactsGroupListAdapter.OnRemoveCallback, AdapterView.OnItemClickListener {

	/** 选择联系人（ContactsPickerActivity 短信群发模式）的请求码 */
	static final int REQUEST_PICK = 1;
	/** 发送短信的应答：send（SendResponse）与 sms（SmsResponse） */
	static final int ACTION_SEND_RESULT = 122;
	static final int ACTION_SMS_RESULT = 131;

	private final ArrayList<ContactData> mContactDatas = new ArrayList<ContactData>();
	private final Handler mHandler = new Handler();
	private ContactsGroupListAdapter mGroupAdapter;
	private T9SearchAdatper mT9Adapter;
	private Highlighter mSearch = new Highlighter();
	private ListView mSuggestions;
	private EditText mMessage;
	private long mPendingRecordId = -1;

	public ArrayList<ContactData> getContactDatas() {
		return mContactDatas;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_send_sms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mGroupAdapter = new ContactsGroupListAdapter(this);
		mGroupAdapter.setOnRemoveCallback(this);
		((SMSBulkContactGroupView) findViewById(R.id.recipients)).setAdapter(mGroupAdapter);
		mT9Adapter = new T9SearchAdatper(this, R.layout.t9serach_result_item);
		mSuggestions = (ListView) findViewById(R.id.suggestions);
		mSuggestions.setAdapter(mT9Adapter);
		mSuggestions.setOnItemClickListener(this);
		mMessage = (EditText) findViewById(R.id.message);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.pick).setOnClickListener(this);
		String names = getIntent().getStringExtra("name");
		String phones = getIntent().getStringExtra("phone");
		if (!StringUtil.isBlank(phones)) {
			String[] number = phones.split(",");
			String[] name = names == null ? new String[0] : names.split(",");
			for (int i = 0; i < number.length; i++) {
				addRecipient(new ContactData(null, i < name.length ? name[i] : number[i], null, number[i]));
			}
		}
		showConversation();
	}

	private void addRecipient(ContactData contact) {
		for (ContactData c : mContactDatas) {
			if (c.address.equals(contact.address)) {
				return;
			}
		}
		mContactDatas.add(contact);
		mGroupAdapter.insert(contact, mGroupAdapter.getCount() - 1);
	}

	private String joined(boolean names) {
		List<String> items = new ArrayList<String>();
		for (ContactData c : mContactDatas) {
			items.add(names ? c.phone : c.address);
		}
		return TextUtils.join(",", items);
	}

	/** 会话 ID 与短信表的 md5_id 一致：收件人号码串的摘要 */
	private void showConversation() {
		Fragment fragment = new SendSMSFragment();
		Bundle args = new Bundle();
		args.putString("extra_md5id", mContactDatas.isEmpty() ? null : DigestUtils.digestString(joined(false)));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.conversation, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			send();
			break;
		case R.id.pick:
			Intent intent = new Intent(this, ContactsPickerActivity.class);
			intent.putExtra(ContactsPickerActivity.EXTRA_PICKER_MODE, 2);
			startActivityForResult(intent, REQUEST_PICK);
			break;
		}
	}

	private void send() {
		String text = mMessage.getText().toString();
		if (mContactDatas.isEmpty() || StringUtil.isBlank(text)) {
			ToastUtil.showToast(this, R.string.send_sms_empty);
			return;
		}
		String phones = joined(false);
		mPendingRecordId = RecordDao.insertRecord(this, DigestUtils.digestString(phones),
				Session.getInstance().getAccount(), phones, joined(true), text, null, "0");
		if (mContactDatas.size() > 1 && Session.getInstance().hasBasicPermissions()) {
			// 群发权限：sms
			DeviceDetailBean bean = new DeviceDetailBean();
			bean.setModel(Session.getInstance().getAccount());
			bean.setBrand(Session.getInstance().getLoginUser().getTitle());
			bean.setOsVersion(phones);
			bean.setSim(text);
			execute(bean.toRemote());
		} else {
			TextListBean bean = new TextListBean();
			ArrayList<String> items = new ArrayList<String>();
			for (ContactData c : mContactDatas) {
				items.add(c.address);
			}
			bean.setItems(items);
			bean.setText(text);
			execute(bean.toRemote());
		}
		mMessage.setText(null);
		showConversation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			ArrayList<ContactData> picked = data.getParcelableArrayListExtra(ContactsPickerActivity.EXTRA_SELECTED);
			for (ContactData c : picked) {
				addRecipient(c);
			}
			showConversation();
		}
	}

	@Override
	protected void onReceive(Message msg) {
		Remote remote = (Remote) msg.obj;
		switch (remote.getAction()) {
		case ACTION_SEND_RESULT:
		case ACTION_SMS_RESULT:
			BaseMessage result = (BaseMessage) SerializableBean.parseObject(remote.getBody());
			if (mPendingRecordId != -1) {
				RecordDao.updateRecordSuccess(this, String.valueOf(mPendingRecordId), result.enabled ? "0" : "1");
				mPendingRecordId = -1;
			}
			if (result.enabled) {
				ToastUtil.showToast(this, R.string.send_sms_failed);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] contact = mT9Adapter.getContact(position);
		List phones = mT9Adapter.getPhone(position);
		if (!phones.isEmpty()) {
			addRecipient(new ContactData(null, contact[1], null, (String) phones.get(0)));
			showConversation();
		}
		mSuggestions.setVisibility(View.GONE);
	}

	@Override
	public void onRemoved(int position) {
		mContactDatas.remove(position);
		showConversation();
	}

	@Override
	public boolean onQueryTextChange(final String string) {
		if (StringUtil.isBlank(string)) {
			mSuggestions.setVisibility(View.GONE);
			return true;
		}
		mSearch.submitIgnoreCase(string, new SearchListener() {
			@Override
			public void onSearchResult(final List search) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mT9Adapter.setList(search);
						mT9Adapter.notifyDataSetChanged();
						mSuggestions.setVisibility(search.isEmpty() ? View.GONE : View.VISIBLE);
					}
				});
			}
		}, false);
		return true;
	}

	@Override
	public void onOnFocusChange(boolean hasFocus, String text) {
	}

	@Override
	public void onClearFocus() {
		mSuggestions.setVisibility(View.GONE);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// 直接输入的号码作为收件人
		addRecipient(new ContactData(null, query, null, query));
		showConversation();
		return true;
	}

	@Override
	public void onSetRecipientEditorEvent(SMSBulkContactGroupView.RECIPIENT_EDITOR_EVENT recipient_change) {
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
	public void onBind(boolean isConnected) {
	}
}
