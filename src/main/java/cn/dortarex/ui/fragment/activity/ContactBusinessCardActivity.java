package cn.dortarex.ui.fragment.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.ui.adapter.ContactBusinessCardAdapter;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;

/**
 * 联系人名片。contact_type_extra：0 单位通讯录，1 私人云通讯录，2 共享通讯录，3 手机联系人，4 云端搜索结果
 * （数据在 cloud_contact_extra 中）；id_extra 为联系人 ID。
 */
public class ContactBusinessCardActivity extends AppFragmentBaseActivity {

	public static class ViewEntry {
		private final int mViewType;

		ViewEntry(int viewType) {
			mViewType = viewType;
		}

		public int getViewType() {
			return mViewType;
		}

		public boolean isEnabled() {
			return false;
		}
	}

	public static class DetailViewEntry extends ViewEntry {
		public String data;
		public String typeString;

		DetailViewEntry(int viewType, String typeString, String data) {
			super(viewType);
			this.typeString = typeString;
			this.data = data;
		}
	}

	public static class PhoneDetailViewEntry extends DetailViewEntry {
		public String name;

		PhoneDetailViewEntry(String name, String typeString, String data) {
			super(ContactBusinessCardAdapter.VIEW_PHONE_TYPE_DETAIL_ENTRY, typeString, data);
			this.name = name;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}
	}

	public static class HeaderViewEntry extends ViewEntry {
		public String mNickName;
		public String mAccount;
		public String mContactType;

		HeaderViewEntry(String nickName, String account, String contactType) {
			super(ContactBusinessCardAdapter.VIEW_TYPE_HEADER_ENTRY);
			mNickName = nickName;
			mAccount = account;
			mContactType = contactType;
		}
	}

	public static class KindTitleViewEntry extends ViewEntry {
		private final String mTitle;

		KindTitleViewEntry(String title) {
			super(ContactBusinessCardAdapter.VIEW_TYPE_KIND_TITLE_ENTRY);
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}
	}

	/** 云端/本地通讯录表共有的列 */
	private static final String[] CARD_COLUMNS = { "name", "ecp_account", "mobile", "moble2",
			"office_phone", "home_phone", "email" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSwipeBack(true);
		setContentView(R.layout.activity_contact_business_card);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		int type = getIntent().getIntExtra("contact_type_extra", 0);
		String id = getIntent().getStringExtra("id_extra");
		String[] labels = getResources().getStringArray(R.array.contact_card_types);
		// 依次为：姓名、账号、手机、手机2、办公电话、家庭电话、邮箱
		String[] card = type == 4 ? fromProfile((UserProfile) getIntent().getSerializableExtra("cloud_contact_extra"))
				: type == 3 ? fromPhoneContact(id) : fromProvider(type == 1 ? EcpProvider.padContactUri
						: EcpProvider.eabContactUri, id);
		ArrayList entries = new ArrayList();
		entries.add(new HeaderViewEntry(card[0], card[1], labels[type]));
		String[] phoneTypes = getResources().getStringArray(R.array.contact_card_phone_types);
		entries.add(new KindTitleViewEntry(getString(R.string.contact_card_phone)));
		for (int i = 2; i < 6; i++) {
			if (!StringUtil.isBlank(card[i])) {
				entries.add(new PhoneDetailViewEntry(card[0], phoneTypes[i - 2], card[i]));
			}
		}
		if (!StringUtil.isBlank(card[6])) {
			entries.add(new KindTitleViewEntry(getString(R.string.contact_card_email)));
			entries.add(new DetailViewEntry(ContactBusinessCardAdapter.VIEW_TYPE_DETAIL_ENTRY, null, card[6]));
		}
		ContactBusinessCardAdapter adapter = new ContactBusinessCardAdapter(this);
		adapter.setAllEntries(entries);
		((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
	}

	private static String[] fromProfile(UserProfile p) {
		return new String[] { p.getBody(), p.getCategory(), p.getStreet(), p.getCity(), p.getRegion(),
				p.getCode(), p.getTelephone() };
	}

	private String[] fromProvider(Uri uri, String id) {
		String[] card = new String[CARD_COLUMNS.length];
		Cursor c = getContentResolver().query(uri, CARD_COLUMNS, "contact_id=? AND user_id=?",
				new String[] { id, Session.getInstance().getAccount() }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				for (int i = 0; i < card.length; i++) {
					card[i] = c.getString(i);
				}
			}
			c.close();
		}
		return card;
	}

	private String[] fromPhoneContact(String id) {
		String[] card = new String[CARD_COLUMNS.length];
		Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (c != null) {
			// 手机联系人的号码依次放入四个电话位置
			for (int i = 2; i < 6 && c.moveToNext(); i++) {
				card[0] = c.getString(0);
				card[i] = c.getString(1);
			}
			c.close();
		}
		return card;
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
