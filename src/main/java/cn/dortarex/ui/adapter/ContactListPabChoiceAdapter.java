/*
 * Multi-select personal address book list shown inside ContactsPickerActivity. Rows get
 * initial-based headers from the parent class, and each row lists the contact's numbers as
 * checkable child rows. The activity's selected-contacts map is the shared state. Child checkboxes
 * are pre-checked from its keys, and a tap adds or removes the number, refreshes the activity and
 * redraws the list. The context must be a ContactsPickerActivity.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.ViewUtils;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Set;

/***
 * 个人通讯录中可多选联系人LISTVIEW的ADAPTER
 * 
 */
public class ContactListPabChoiceAdapter extends ContactListPabAdapter {
	public ContactsPickerActivity mPickerActivity;

	public ContactListPabChoiceAdapter(Context context) {
		this(context, null);
	}

	public ContactListPabChoiceAdapter(Context context, String[] sections) {
		super(context, sections);
		// Casts the context, which throws ClassCastException for any context that is not the
		// picker activity.
		mPickerActivity = (ContactsPickerActivity) context;
	}

	private View getNumberEntryView(ContactData contact, ContactData.NumberData number, ViewGroup parent) {

		// A new child view is inflated per number on every getView call, so its checkbox starts
		// unchecked unless the layout says otherwise, and only selected numbers are checked below.
		View childView = mInflater.inflate(R.layout.contact_listview_choice_child_item, parent,
				false);
		CheckBox contactCheckBox = ViewHolder.get(childView, R.id.contactitem_select_cb);
		// Compares each selection key with this number string to decide whether the box starts
		// checked.
		for (String address : (Set<String>) mPickerActivity.getSelectedContacts().keySet()) {
			if (address.equals(number.number)) {
				contactCheckBox.setChecked(true);
				break;
			}
		}
		((TextView) ViewHolder.get(childView, R.id.contactitem_phone)).setText(number.number);
		((TextView) ViewHolder.get(childView, R.id.contactitem_tips)).setText(number.label);
		// The tagged bean holds the parent contact's fields plus this number, and the listener
		// uses its address as the selection key.
		ContactData bean = new ContactData(contact.name,contact.phone,contact.email,number.number);
		childView.setTag(R.id.picker_contact_checkable_tag, bean);
		childView.setOnClickListener(mCheckableClickListener);
		return childView;
	}

	/**
	 * One listener serves all child rows and finds the tapped number through the view's tag. Views
	 * without that tag are ignored.
	 */
	private final android.view.View.OnClickListener mCheckableClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ContactData contact = (ContactData) v.getTag(R.id.picker_contact_checkable_tag);
			if (contact != null) {
				CheckBox contactCheckBox = ViewHolder.get(v, R.id.contactitem_select_cb);
				// Toggles first and reads the result, so the new checked state tells whether to
				// add or remove.
				contactCheckBox.toggle();
				boolean shouldCheck = contactCheckBox.isChecked();
				if (shouldCheck) {
					// The limit is checked only when adding. If the selection is full, the box is
					// switched back and the method returns before touching the activity.
					if (checkMaxSize(mPickerActivity)) {
						contactCheckBox.toggle();
						return;
					} else {
						mPickerActivity.addContact(contact.address, contact);
					}
				} else {
					mPickerActivity.removeContact(contact.address);
				}
				mPickerActivity.updateState();
				// Redraws so the rebuilt child rows take their checked state from the updated
				// selection.
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The choice layout is used instead of mResId because it contains the
			// number_list_group container.
			convertView = mInflater.inflate(R.layout.contact_listview_choice_item, parent, false);
		}
		ContactData contact = getItem(position);
		TextView name = ViewHolder.get(convertView, R.id.contactitem_nick);
		name.setText(contact.phone);

		ImageView avatar = ViewHolder.get(convertView, R.id.contactitem_avatar);
		TextView catalog = ViewHolder.get(convertView, R.id.contactitem_catalog);
		String alpha = _getAlpha(contact.department, contact.priority);
		String previewStr = (position - 1) >= 0 ? _getPreviewStr(position) : " ";
		if (!previewStr.equals(alpha)) {
			catalog.setVisibility(View.VISIBLE);
			// Shows the raw section key, so group rows would read "↑" here; that is replaced with
			// "分组" further down.
			catalog.setText(alpha);
		} else {
			catalog.setVisibility(View.GONE);
		}

		LinearLayout numberGroup = (LinearLayout) ViewHolder.get(convertView,
				R.id.number_list_group);
		// Clears the number views left over from the contact this recycled row showed before.
		numberGroup.removeAllViews();
		List<ContactData.NumberData> numbers = contact.numbers;
		// A null or empty number list adds no child rows.
		if (numbers != null && numbers.size() > 0) {
			for (ContactData.NumberData number : numbers) {
				View childView = getNumberEntryView(contact, number, parent);
				numberGroup.addView(childView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		View layout = ViewHolder.get(convertView, R.id.contactitem_layout);
		int priority = contact.priority;
		if (priority == 0) {
			catalog.setText("分组");
			// Group rows get the selector background, and other rows have it cleared so recycled
			// views do not keep it.
			ViewUtils.setBackgroundCompat(layout, mContext.getResources().getDrawable(R.drawable.comm_list_item_selector));
			Picasso.with(mContext).load(R.drawable.default_avatar_group).into(avatar);
		} else {
			ViewUtils.setBackgroundCompat(layout, null);
			Picasso.with(mContext).load(R.drawable.default_avatar).into(avatar);
		}
		return convertView;
	}
}
