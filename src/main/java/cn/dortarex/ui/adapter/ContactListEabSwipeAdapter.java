/*
 * Enterprise directory rows in the swipe layout. They render exactly as in the parent class, and
 * only entries with priority 1 can be swiped.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;

/***
 * 企业通讯录中可滑动联系人LISTVIEW的ADAPTER
 * 
 */
public class ContactListEabSwipeAdapter extends ContactListEabAdapter {

	public ContactListEabSwipeAdapter(Context context) {
		super(context);
		mResId = R.layout.contact_listview_swipe_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public boolean isSwipeEnable(final int position) {
		// The bounds check keeps getItem from reading past the end of the list, an empty list
		// refuses every row, and -1 means no row.
		if (getCount() > position && getCount() != 0 && position != -1) {
			ContactData bean = getItem(position);
			if (bean.priority == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
