/*
 * Personal address book rows grouped by initial. Each entry's section key comes from _getAlpha on
 * its department field: group rows get an arrow key, and other rows get their first letter in
 * upper case or "#". getView shows a header wherever the key differs from the previous row's.
 * update rebuilds a map from each key to its first position, and getPositionForSection looks that
 * map up through the sections array given to the constructor. The map reflects the list as of the
 * last update call, and getSectionForPosition always answers 0.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.StringUtil;
import cn.dortarex.model.bean.ContactData;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

/***
 * 个人通讯录中LISTVIEW的ADAPTER
 * 
 */
public class ContactListPabAdapter extends ContactListAdapter implements SectionIndexer {

	/**
	 * Section labels in index order, returned as-is by getSections. They are null when the
	 * one-argument constructor is used.
	 */
	private String[] mSections;
	/**
	 * Maps a section key to the Integer position of the first row that has that key.
	 */
	private HashMap mAlphaIndexer;

	public ContactListPabAdapter(Context context) {
		this(context, null);
	}

	public ContactListPabAdapter(Context context, String[] sections) {
		super(context);
		this.mSections = sections;
		mAlphaIndexer = new HashMap();
		mResId = R.layout.contact_listview_item;
	}

	/**
	 * Priority 0 gives "↑" whatever the text is. For other priorities, null or blank text gives
	 * "#". Otherwise the first character after trimming is used, upper-cased in the default
	 * locale, unless StringUtil.isNotLetterStart marks it as not a letter, which gives "#".
	 * Example: "  bob" with priority 1 gives "B".
	 */
	protected static String _getAlpha(String str, int prirotiy) {
		if (prirotiy == 0) {
			return "↑";
		} else {
			if (str == null) {
				return "#";
			}
			if (str.trim().length() == 0) {
				return "#";
			}
			String c = str.trim().substring(0, 1);
			if (!StringUtil.isNotLetterStart(c).booleanValue()) {
				return c.toUpperCase(Locale.getDefault());
			} else {
				return "#";
			}
		}
	}

	protected String _getPreviewStr(int position) {
		// Reads the row at position - 1, so callers must pass a position of at least 1. getView
		// checks this before calling.
		ContactData bean = getItem(position - 1);
		return _getAlpha(bean.department, bean.priority);
	}

	@Override
	public int getPositionForSection(int section) {
		String key = mSections[section];
		// Returns -1 when no row has this section's key, for example before update has run.
		return mAlphaIndexer.get(key) == null ? -1 : (Integer) mAlphaIndexer.get(key);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(mResId, parent, false);
		}
		ContactData contact = getItem(position);
		TextView name = ViewHolder.get(convertView, R.id.contactitem_nick);
		name.setText(contact.phone);
		ImageView avatar = ViewHolder.get(convertView, R.id.contactitem_avatar);
		TextView catalog = ViewHolder.get(convertView, R.id.contactitem_catalog);
		String alpha = _getAlpha(contact.department, contact.priority);
		// Row 0 compares against " ". _getAlpha never returns a blank, because it trims first, so
		// the first row always shows a header.
		String previewStr = (position - 1) >= 0 ? _getPreviewStr(position) : " ";
		if (!previewStr.equals(alpha)) {
			catalog.setVisibility(View.VISIBLE);
			// The group key is shown as "分组" instead of the arrow.
			if ("↑".equals(alpha)) {
				catalog.setText("分组");
			} else {
				catalog.setText(alpha);
			}
		} else {
			catalog.setVisibility(View.GONE);
		}

		int priority = contact.priority;
		if (priority == 0) {
			Picasso.with(mContext).load(R.drawable.default_avatar_group).into(avatar);
		} else {
			Picasso.with(mContext).load(R.drawable.default_avatar).into(avatar);
		}
		return convertView;
	}

	@Override
	public void update() {
		mAlphaIndexer.clear();
		int count = getCount();
		// Only the first row with each key is recorded. Keys [A, A, B] map A to 0 and B to 2.
		for (int i = 0; i < count; i++) {
			ContactData item = getItem(i);
			String name = item.department;
			int priority = item.priority;
			String alpha = _getAlpha(name, priority);
			if (!mAlphaIndexer.containsKey(alpha)) {
				mAlphaIndexer.put(alpha, i);
			}
		}
	}
}
