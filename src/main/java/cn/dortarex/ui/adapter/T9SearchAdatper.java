/*
 * Backs the T9 search result list, where each element is a Map and the row's value is the last one
 * its key set yields; getView fills rows for Contact, UserProfile and OrderDetail values. The
 * constructor picks a mode from the Context type. In the contacts picker and SMS screens, a row
 * gets a selection mark when one of its numbers is already chosen. On the main dialpad, a tap on
 * the avatar opens ContactBusinessCardActivity. getView renders text through Html.fromHtml, while
 * getPhone and getContact strip the <font color='red'> highlight markup so callers get plain
 * numbers and names.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.query.AbstractQueryResult;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.model.bean.holder.OrderDetail;
import cn.dortarex.model.bean.holder.UserProfile;
import cn.dortarex.ui.MainActivity;
import cn.dortarex.ui.fragment.DialFragment;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.fragment.activity.SendSMSActivity;
import cn.dortarex.util.StringUtil;

import com.android.external.base.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class T9SearchAdatper extends BaseAdapter implements DialFragment.ContactAdapter {

	private Context context;
	/**
	 * Holds the current results; setList replaces its contents, and every position argument below
	 * indexes into it.
	 */
	private List list = new ArrayList();
	public ContactsPickerActivity mPickerActivity;
	public SendSMSActivity mSendSMSActivity;
	public MainActivity mMainActivityDialpad;
	private LayoutInflater inflater;
	private int mResId;

	/**
	 * Only the first matching activity type is kept. For any other Context all three references
	 * stay null, so no selection marks or avatar clicks apply.
	 */
	public T9SearchAdatper(Context context, int resId) {
		super();
		this.context = context;
		if(this.context instanceof ContactsPickerActivity){
			mPickerActivity = (ContactsPickerActivity) this.context;
		}else if(this.context instanceof SendSMSActivity){
			mSendSMSActivity = (SendSMSActivity) this.context;
		}else if(this.context instanceof MainActivity){
			mMainActivityDialpad = (MainActivity)this.context;
		}
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResId = resId;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes the last value of the row's map as an AbstractQueryResult. Returns true only for type
	 * 1024 whose subject is "100", which the avatar click treats as a cloud result.
	 */
	@Override
	public boolean isCloudSearch(int position) {
		Map map = (Map) list.get(position);
		AbstractQueryResult aqr = null;
		for (String key : (Set<String>) map.keySet()) {
			aqr = (AbstractQueryResult) map.get(key);
		}
		return (aqr.getType() == 1024) 
				&& ("100"
						.equals(((UserProfile) aqr).getSubject()))
				? true : false;
	}

	
	/**
	 * 头像点击打开联系人名片
	 */
	private View.OnClickListener mAvatarOnClick  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Avatar clicks act only on the main dialpad, where getView stored the row index as
			// the avatar's tag.
			if(mMainActivityDialpad!=null){
				int position = Integer.parseInt(v.getTag().toString());
				//判断是否为云查询
				boolean isCloudSerach = isCloudSearch(position);
				if(isCloudSerach){
					// Cloud results pass the whole UserProfile, id "-1" and contact type 4. Local
					// results pass getContact's id and type code; for example, a type 64 Contact
					// gives type 3.
					Intent intent = new Intent(mMainActivityDialpad,
							ContactBusinessCardActivity.class);
					intent.putExtra("cloud_contact_extra", getEabConInfo(position));
					intent.putExtra("id_extra", "-1");
					intent.putExtra("contact_type_extra", 4);
					mMainActivityDialpad.startActivity(intent);
				}else{
					String[] contactInfo = getContact(position);
					Intent intent = new Intent(mMainActivityDialpad,
							ContactBusinessCardActivity.class);
					intent.putExtra("id_extra", contactInfo[0]);
					intent.putExtra("contact_type_extra", Integer.parseInt(contactInfo[3]));
					mMainActivityDialpad.startActivity(intent);
				}
			}
		}
	};


	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder cache, so the lookups below cost one findViewById
		// per id per row view.
		if (convertView == null) {
			convertView = inflater.inflate(mResId, null);
		}
		TextView t_name = (TextView) ViewHolder.get(convertView,R.id.t9search_name);
		TextView t_phone = (TextView) ViewHolder.get(convertView,R.id.t9search_phone);
		ImageView chatsend_headimage = (ImageView) ViewHolder.get(convertView,R.id.t9search_headimage);
		// 点击事件监听
		if(mMainActivityDialpad!=null){
			chatsend_headimage.setTag(i);
			chatsend_headimage.setOnClickListener(mAvatarOnClick);
		}
		TextView t_py = (TextView) ViewHolder.get(convertView,R.id.t9search_py);
		// 选择记录视图
		ImageView contactitem_select_cb = (ImageView) ViewHolder.get(convertView,R.id.contactitem_select_cb);
		// The mark is hidden by default and re-shown only on a match, because a recycled row may
		// still carry the mark of an earlier item.
		contactitem_select_cb.setVisibility(View.GONE);

		if (mPickerActivity != null) {
			// A row is marked when any of its getPhone numbers equals a selected key. break leaves
			// only the inner loop, so later keys are still compared, but nothing hides the mark
			// again.
			for (String key : (Set<String>) mPickerActivity.getSelectedContacts().keySet()) {
				List phones = getPhone(i);
				int phones_size = phones.size();
				for (int j = 0; j < phones_size; j++) {
					if (key.equals(phones.get(j))) {
						contactitem_select_cb.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		} else if (mSendSMSActivity != null) {
			// Same rule for the SMS screen, matching on each chosen ContactData's address.
			if (mSendSMSActivity.getContactDatas() != null) {
				for (ContactData selectedContact : (ArrayList<ContactData>) mSendSMSActivity
						.getContactDatas()) {
					List phones = getPhone(i);
					int phones_size = phones.size();
					for (int j = 0; j < phones_size; j++) {
						if (selectedContact.address.equals(phones.get(j))) {
							contactitem_select_cb.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}

		// A null map returns the row with only the selection mark updated; the text views keep
		// whatever they held before.
		Map map = (Map) list.get(i);
		if (map == null) {
			Logger.logWarn("T9SearchAdatper", "数据为空");
			return convertView;
		}
		Object bean = null;
		for (String key : (Set<String>) map.keySet()) {
			bean = map.get(key);
		}
		if (bean instanceof Contact) {
			Contact data = (Contact) bean;
			// With several numbers and no account name, the phone line is hidden; otherwise a
			// non-blank account name takes precedence over the first number. Example: phones [a,
			// b] with a blank account name hides the line, and phones [a] shows a.
			if (data.getPhones() != null && data.getPhones().size() > 1 && StringUtil.isBlank(data.getAccountName())) {
				// 多个号码时隐藏电话号码
				t_phone.setVisibility(View.GONE);
			} else {
				t_phone.setVisibility(View.VISIBLE);
				if (!StringUtil.isBlank(data.getAccountName())){
					t_phone.setText(Html.fromHtml(data.getAccountName()));
				} else if (data.getPhones() != null && data.getPhones().size() > 0) {
					t_phone.setText(Html.fromHtml((String) data.getPhones().get(0)));
				} else {
					t_phone.setText("");
				}
			}

			if (StringUtil.isBlank(data.getCachedName())) {
				t_py.setText("");
			} else {
				t_py.setText(Html.fromHtml(data.getCachedName()));
			}

			if (StringUtil.isBlank(data.getDisplayName())) {
				t_name.setText("");
			} else {
				t_name.setText(Html.fromHtml(data.getDisplayName()));
			}
		} else if (bean instanceof UserProfile) {
			UserProfile data = (UserProfile) bean;
			// UserProfile uses its tag in place of the account name and its items as numbers. Here
			// a non-blank tag is shown only when items is not null, and without a tag exactly one
			// item is needed to show a number.
			if (data.getItems() != null && data.getItems().size() > 1 && StringUtil.isBlank(data.getTag())) {
				// 多个号码时隐藏电话号码
				t_phone.setVisibility(View.GONE);
			} else {
				t_phone.setVisibility(View.VISIBLE);
				if (data.getItems() != null && !StringUtil.isBlank(data.getTag())) {
					t_phone.setText(Html.fromHtml(data.getTag()));
				} else if (data.getItems() != null && data.getItems().size() == 1) {
					t_phone.setText(Html.fromHtml((String) data.getItems().get(0))); // 显示单个电话号码
				} else {
					t_phone.setText("");
				}
			}

			// Only null clears the t9search_py text here, so a blank cached name is still passed
			// to Html.fromHtml.
			if (data.getCachedName() == null) {
				t_py.setText("");
			} else {
				t_py.setText(Html.fromHtml(data.getCachedName()));
			}
			if (StringUtil.isBlank(data.getBody())) {
				t_name.setText("");
			} else {
				t_name.setText(Html.fromHtml(data.getBody()));
			}
		} else if (bean instanceof OrderDetail) {
			OrderDetail data = (OrderDetail) bean;
			// OrderDetail follows the UserProfile rules, with its subject as the name.
			if (data.getItems() != null && data.getItems().size() > 1 && StringUtil.isBlank(data.getTag())) {
				// 多个号码时隐藏电话号码
				t_phone.setVisibility(View.GONE);
			} else {
				t_phone.setVisibility(View.VISIBLE);
				if (data.getItems() != null && !StringUtil.isBlank(data.getTag())) {
					t_phone.setText(Html.fromHtml(data.getTag()));
				} else if (data.getItems() != null && data.getItems().size() == 1) {
					t_phone.setText(Html.fromHtml((String) data.getItems().get(0))); // 显示单个电话号码
				} else {
					t_phone.setText("");
				}
			}

			if (data.getCachedName() == null) {
				t_py.setText("");
			} else {
				t_py.setText(Html.fromHtml(data.getCachedName()));
			}
			if (StringUtil.isBlank(data.getSubject())) {
				t_name.setText("");
			} else {
				t_name.setText(Html.fromHtml(data.getSubject()));
			}
		}
		// The picker's first row is checked on its name text after dropping highlight markup and
		// the 选择 label. If only digits remain, e.g. "138", the phone line is hidden.
		if (mPickerActivity != null && i == 0) { // 选择器首行名称为纯数字时隐藏电话号码
			String nameStr = t_name.getText().toString();
			nameStr = nameStr.replaceAll("<font color='red'>", "");
			nameStr = nameStr.replaceAll("</font>", "");
			nameStr = nameStr.replace("选择", "");
			if (StringUtil.isDigits(nameStr)) {
				t_phone.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Null just empties the list. The elements are added to the adapter's own list, so later
	 * changes to the caller's list object are not seen.
	 */
	public void setList(List list) {
		this.list.clear();
		notifyDataSetChanged();
		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public List getPhone(int position) {
		Map map = (Map) list.get(position);
		List phoneContacts = new ArrayList();
		if (map != null) {
			Object bean = null;
			for (String key : (Set<String>) map.keySet()) {
				bean = map.get(key);
			}
			if (bean instanceof Contact) {
				Contact data = (Contact) bean;
				if (!StringUtil.isBlank(data.getAccountName())) {
					String num = data.getAccountName();
					num = num.replaceAll("<font color='red'>", "");
					num = num.replaceAll("</font>", "");
					phoneContacts.add(num);
				} else if (data.getPhones() != null && data.getPhones().size() > 0) {
					for (int i = 0; i < data.getPhones().size(); i++) {
						String num = (String) data.getPhones().get(i);
						num = num.replaceAll("<font color='red'>", "");
						num = num.replaceAll("</font>", "");
						phoneContacts.add(num);
					}
				}
				return phoneContacts;
			} else if (bean instanceof UserProfile) {
				UserProfile data = (UserProfile) bean;
				if (!StringUtil.isBlank(data.getTag())) {
					String num = data.getTag();
					num = num.replaceAll("<font color='red'>", "");
					num = num.replaceAll("</font>", "");
					phoneContacts.add(num);
				} else if (data.getItems() != null && data.getItems().size() > 0) {
					for (int i = 0; i < data.getItems().size(); i++) {
						String num = (String) data.getItems().get(i);
						num = num.replaceAll("<font color='red'>", "");
						num = num.replaceAll("</font>", "");
						phoneContacts.add(num);
					}
				}
				return phoneContacts;
			} else if (bean instanceof OrderDetail) {
				OrderDetail data = (OrderDetail) bean;
				if (!StringUtil.isBlank(data.getTag())) {
					String num = data.getTag();
					num = num.replaceAll("<font color='red'>", "");
					num = num.replaceAll("</font>", "");
					phoneContacts.add(num);
				} else if (data.getItems() != null && data.getItems().size() > 0) {
					for (int i = 0; i < data.getItems().size(); i++) {
						String num = (String) data.getItems().get(i);
						num = num.replaceAll("<font color='red'>", "");
						num = num.replaceAll("</font>", "");
						phoneContacts.add(num);
					}
				}
				return phoneContacts;
			}
		}
		return phoneContacts;
	}

	@Override
	public UserProfile getEabConInfo(int position) {
		Map map = (Map) list.get(position);
		UserProfile contact = null;
		for (String key : (Set<String>) map.keySet()) {
			Object obj = map.get(key);
			if (obj instanceof UserProfile)
				contact = (UserProfile) map.get(key);
		}
		return contact;
	}

	

	@Override
	public String[] getContact(int position) {
		Map map = (Map) list.get(position);
		AbstractQueryResult aqr = null;
		for (String key : (Set<String>) map.keySet()) {
			aqr = (AbstractQueryResult) map.get(key);
		}
		String[] datas = new String[4];
		if (aqr.getType() == 64) {
			datas[0] = (((Contact) aqr).getRowId());
			datas[2] = ("");
			datas[3] = (String
					.valueOf(3));
		} else if (aqr.getType() == 2048) {
			datas[0] = (aqr.getKey());
			datas[2] = ("");
			datas[3] = (String
					.valueOf(1));
		} else if (aqr.getType() == 1024) {
			datas[0] = (aqr.getKey());
			datas[2] = ("");
			datas[3] = (String
					.valueOf(0));
		}
		String location = aqr.getDisplayName().replaceAll(
				"<font color='red'>", "");
		location = location.replaceAll("</font>", "");
		if (mPickerActivity != null && position == 0){
			location = location.replace("选择", "");
		} 
		
		datas[1] = location;
		return datas;
	}
}
