/*
 * Renders enterprise directory rows. Each row shows the entry's phone field as its label, colours
 * it by priority and company, and picks a group or person avatar. A section header appears only
 * where the entry's priority differs from the previous row's, so each contiguous run of one
 * priority gets a single header. update does nothing here.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;

import com.squareup.picasso.Picasso;

/***
 * 企业通讯录中LISTVIEW的ADAPTER
 * 
 */
public class ContactListEabAdapter extends ContactListAdapter {

	public ContactListEabAdapter(Context context) {
		super(context);
		mResId = R.layout.contact_listview_item;
	}

	/**
	 * 获取上一个item的的类型
	 */
	protected int getPreviewEntryType(int position) {
		// Returns -1 for the first row, so row 0 shows a header unless its own priority is -1.
		if ((position - 1) < 0) {
			return -1;
		} else {
			ContactData data = getItem(position - 1);
			return data.priority;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Recycled views keep their old state, so every label, colour, visibility and avatar
			// below is set on each call, whichever branch runs.
			convertView = mInflater.inflate(mResId, parent, false);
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
		int type = contact.priority;
		// Example: with priorities [0, 0, 1], rows 0 and 2 show headers ("分组" and "联系人") and row 1
		// hides its header.
		if (type != this.getPreviewEntryType(position)) {
			catalog.setVisibility(View.VISIBLE);
			if (type == 0) {
				catalog.setText("分组");
			} else {
				catalog.setText("联系人");
			}
		} else {
			catalog.setVisibility(View.GONE);
		}

		if (type == 0) {
			Picasso.with(mContext).load(R.drawable.default_avatar_group).into(avatar);
		} else {
			Picasso.with(mContext).load(R.drawable.default_avatar).into(avatar);
		}
		return convertView;
	}

	@Override
	public void update() {

	}
}
