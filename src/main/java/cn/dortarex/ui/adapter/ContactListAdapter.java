/*
 * Base list adapter that holds contact entries and reports their count, and leaves row rendering
 * and the update step to subclasses. setItems replaces the backing list (null becomes an empty
 * list), caches its size as the count and triggers a redraw, so the count changes only through
 * setItems. By default it refuses swiping for every row. checkMaxSize lets picker subclasses stop
 * a new selection once a limit for the picker's mode is reached.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;
import cn.dortarex.ui.fragment.activity.ContactsPickerActivity;
import cn.dortarex.ui.widget.PullToRefreshListViewPro;

import java.util.Collections;
import java.util.List;

/**
 * 联系人适配器，父类
 * 
 */
public abstract class ContactListAdapter extends BaseAdapter implements
		PullToRefreshListViewPro.SwipeLeftOrRightEnableListener {
	protected final LayoutInflater mInflater;
	/**
	 * Starts as an empty list so that getItem and getCount agree before the first setItems call.
	 */
	private List mListItems = Collections.emptyList();
	protected int mResId;
	/**
	 * Cached size of mListItems, set only in setItems. If the list is changed afterwards without
	 * calling setItems again, the count goes stale.
	 */
	private int mCount = 0;
	protected Context mContext;

	public ContactListAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mResId = R.layout.contact_listview_item;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public ContactData getItem(int position) {
		// Casts the raw list element, so every element must be a ContactData and position must be
		// below the list size.
		return (ContactData) mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isSwipeEnable(final int position) {
		return false;
	}

	public void setItems(List items) {
		if (items == null) {
			mListItems = Collections.emptyList();
		} else {
			mListItems = items;
		}
		mCount = mListItems.size();
		this.notifyDataSetChanged();
	}

	public abstract void update();

	/**
	 * Returns true and shows a dialog when the selection is already full. Mode 1 reads the
	 * conference-call limit and mode 2 the bulk-SMS limit; any other mode keeps the limit at 0, so
	 * the check reports full. With a limit of 5 and 5 numbers already selected, 5 >= 5 blocks a
	 * sixth.
	 */
	protected boolean checkMaxSize(ContactsPickerActivity activity) {
		int maxNumber = 0;
		int currentNumber = activity.getSelectedContactsSize();
		String message = null;
		if (activity.getPickerMode() == 1) {
			maxNumber = mContext.getResources().getInteger(R.integer.max_conference_call);
			message = mContext.getString(R.string.select_phone_max_conference_call, maxNumber);
		} else if (activity.getPickerMode() == 2) {
			maxNumber = mContext.getResources().getInteger(R.integer.max_sms_bulk);
			message = mContext.getString(R.string.select_phone_max_sms_bulk, maxNumber);
		}
		if (currentNumber >= maxNumber) {
			new AlertDialog.Builder(activity).setTitle(mContext.getString(R.string.dialog_prompt))
					.setMessage(message)
					.setNegativeButton(mContext.getString(R.string.sure), null).show();
			return true;
		} else {
			return false;
		}
	}
}
