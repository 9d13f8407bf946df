/*
 * Multi-select enterprise directory list shown inside ContactsPickerActivity. Each row also lists
 * the contact's numbers as child rows with checkboxes, and tapping a child toggles that number in
 * the activity's selection. The activity holds the shared state. getNumberEntryView reads the keys
 * of its selected-contacts map to pre-check boxes. The click listener adds or removes an entry,
 * refreshes the activity and redraws the list, so each rebuilt child reflects the new selection.
 * The context passed in must be a ContactsPickerActivity.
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
 * 企业通讯录中可多选联系人LISTVIEW的ADAPTER
 * 
 */
public class ContactListEabChoiceAdapter extends ContactListEabAdapter {
	public ContactsPickerActivity mPickerActivity;

	public ContactListEabChoiceAdapter(Context context) {
		super(context);
		// Casts the context, which throws ClassCastException if the adapter is created from any
		// other context.
		mPickerActivity = (ContactsPickerActivity) context;
	}

	private View getNumberEntryView(ContactData contact, ContactData.NumberData number, ViewGroup parent) {

		// A new child view is inflated for each number on every getView call, so its checkbox
		// starts at the layout's default and only matching numbers get checked below.
		View childView = mInflater.inflate(R.layout.contact_listview_choice_child_item, parent,
				false);
		CheckBox contactCheckBox = ViewHolder.get(childView, R.id.contactitem_select_cb);
		// Linear scan of the selection keys. A box is checked when a key equals this number
		// string.
		for (String address : (Set<String>) mPickerActivity.getSelectedContacts().keySet()) {
			if (address.equals(number.number)) {
				contactCheckBox.setChecked(true);
				break;
			}
		}
		((TextView) ViewHolder.get(childView, R.id.contactitem_phone)).setText(number.number);
		((TextView) ViewHolder.get(childView, R.id.contactitem_tips)).setText(number.label);
		// The bean stored in the tag carries the parent contact's fields plus this number. The
		// click listener uses the bean's address as the selection key.
		ContactData bean = new ContactData(contact.name,contact.phone,contact.email,number.number);
		childView.setTag(R.id.picker_contact_checkable_tag, bean);
		childView.setOnClickListener(mCheckableClickListener);
		return childView;
	}

	/**
	 * One listener is shared by all child rows. It identifies the tapped number only through the
	 * view's tag, and views without that tag are ignored.
	 */
	private final android.view.View.OnClickListener mCheckableClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ContactData contact = (ContactData) v.getTag(R.id.picker_contact_checkable_tag);
			if (contact != null) {
				CheckBox contactCheckBox = ViewHolder.get(v, R.id.contactitem_select_cb);
				// Toggles first and then reads the new state. A tap on an unchecked box therefore
				// means "add", and a tap on a checked box means "remove".
				contactCheckBox.toggle();
				boolean shouldCheck = contactCheckBox.isChecked();
				if (shouldCheck) {
					// The limit is checked only when adding, so a number can always be unchecked
					// even when the selection is full. If the limit is hit, the toggle is undone
					// and the activity is left unchanged.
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
				// Redraws the list so that the rebuilt child rows read their checked state again
				// from the activity's updated selection.
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Uses the choice layout rather than mResId, because it holds the number_list_group
			// container that is filled below.
			convertView = mInflater.inflate(R.layout.contact_listview_choice_item, parent, false);
		}
		ContactData contact = getItem(position);
		TextView name = ViewHolder.get(convertView, R.id.contactitem_nick);
		name.setText(contact.phone);
		if (contact.priority == 0) { // 是分组
			if (contact.company == null) { // company 为空时使用提示色
				name.setTextColor(mContext.getResources().getColor(R.color.hint_text_color));
			} else {
				name.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
			}
		} else {
			name.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
		}
		ImageView avatar = ViewHolder.get(convertView, R.id.contactitem_avatar);
		TextView catalog = ViewHolder.get(convertView, R.id.contactitem_catalog);
		int priority = contact.priority;
		int previewPriority = this.getPreviewEntryType(position);
		if (priority != previewPriority) {
			catalog.setVisibility(View.VISIBLE);
			if (priority == 0) {
				catalog.setText("分组");
			} else {
				catalog.setText("联系人");
			}
		} else {
			catalog.setVisibility(View.GONE);
		}

		LinearLayout numberGroup = (LinearLayout) ViewHolder.get(convertView,
				R.id.number_list_group);
		// A recycled row still holds the previous contact's number views, so they are cleared
		// before the new ones are added.
		numberGroup.removeAllViews();
		List<ContactData.NumberData> numbers = contact.numbers;
		// A null or empty number list leaves the group empty, so the row shows only the contact's
		// own line.
		if (numbers != null && numbers.size() > 0) {
			for (ContactData.NumberData number : numbers) {
				View childView = getNumberEntryView(contact, number, parent);
				numberGroup.addView(childView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		View layout = ViewHolder.get(convertView, R.id.contactitem_layout);
		if (priority == 0) {
			Picasso.with(mContext).load(R.drawable.default_avatar_group).into(avatar);
			// Sets the header text again for group rows; the visibility chosen above still decides
			// whether it is shown.
			catalog.setText("分组");
			// Group rows get the selector background, and other rows have it cleared so a recycled
			// view does not keep it.
			ViewUtils.setBackgroundCompat(layout, mContext.getResources().getDrawable(R.drawable.comm_list_item_selector));
		} else {
			Picasso.with(mContext).load(R.drawable.default_avatar).into(avatar);
			ViewUtils.setBackgroundCompat(layout, null);
		}
		return convertView;
	}
}
