/*
 * Personal address book rows in the swipe layout. They render as in the parent class, and only
 * entries with priority 1 can be swiped.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;

/***
 * 个人通讯录中可滑动联系人LISTVIEW的ADAPTER
 * 
 */
public class ContactListPabSwipeAdapter extends ContactListPabAdapter {

	public ContactListPabSwipeAdapter(Context context) {
		this(context, null);
	}

	public ContactListPabSwipeAdapter(Context context, String[] sections) {
		super(context, sections);
		mResId = R.layout.contact_listview_swipe_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public boolean isSwipeEnable(final int position) {
		// Only an empty list or -1 is refused. Any other position goes straight to getItem, so
		// callers must pass a position inside the list.
		if (getCount() == 0 || position == -1) {
			return false;
		} else {
			ContactData bean = getItem(position);
			if (bean.priority == 1) {
				return true;
			} else {
				return false;
			}
		}
	}
}
