/*
 * Shows a contact card as a list of mixed entries: a header, section titles, separators, plain
 * detail rows and phone rows, each with its own layout chosen by the entry's getViewType.
 * setAllEntries supplies the list and caches its size for getCount. A phone row puts its entry as
 * the tag on two action areas. Tapping the first area calls the number, long-pressing it copies
 * the number to the clipboard, and tapping the second area sends an SMS. Whether a row is enabled
 * is decided by its entry.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;
import cn.dortarex.ui.fragment.CallPhoneFragment;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity.DetailViewEntry;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity.HeaderViewEntry;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity.KindTitleViewEntry;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity.PhoneDetailViewEntry;
import cn.dortarex.ui.fragment.activity.ContactBusinessCardActivity.ViewEntry;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 文件说明：联系人名片列表适配器
 *
 */
public class ContactBusinessCardAdapter extends BaseAdapter {
	
	/**
	 * The ids must stay in the range 0 to VIEW_TYPE_COUNT minus 1, because ListView uses them as
	 * indexes into its recycling pools.
	 */
	public static final int VIEW_TYPE_DETAIL_ENTRY = 0;

    public static final int VIEW_TYPE_HEADER_ENTRY = 1;

    public static final int VIEW_TYPE_KIND_TITLE_ENTRY = 2;

    public static final int VIEW_TYPE_SEPARATOR_ENTRY = 3;
    
    public static final int VIEW_PHONE_TYPE_DETAIL_ENTRY = 4;

    /**
     * Must match the number of distinct ids above. A getViewType value at or above this count
     * breaks recycling.
     */
    private static final int VIEW_TYPE_COUNT = 5;
    final Context mContext;
    private final LayoutInflater mInflater;
	/**
	 * Never null, because it starts empty and setAllEntries keeps an empty list when it is given
	 * null.
	 */
	private List mAllEntries = Collections.emptyList();
	private int mSize = 0;
	/**
	 * Copied from the header entry each time the header row binds.
	 */
	private String mNickName;

    public ContactBusinessCardAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
	public boolean areAllItemsEnabled() {
		// Tells the list that some rows may be disabled, so it checks isEnabled for each position.
		return false;
	}

	@Override
    public int getCount() {
        return mSize;
	}

	@Override
	public ViewEntry getItem(int position) {
		return (ViewEntry) mAllEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so ids cannot tell rows apart.
		return -1;
	}
	
	@Override
    public int getItemViewType(int position) {
        // Each entry chooses its own layout. The value must be one of the five constants above, or
        // getView throws.
        return ((ViewEntry) mAllEntries.get(position)).getViewType();
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SEPARATOR_ENTRY:
                v = getSeparatorEntryView(position, convertView, parent);
                break;
            case VIEW_TYPE_HEADER_ENTRY:
                // The header builder takes no position because it always reads entry 0.
                v = getHeaderEntryView(convertView, parent);
                break;
            case VIEW_TYPE_KIND_TITLE_ENTRY:
                v = getKindTitleEntryView(position, convertView, parent);
                break;
            case VIEW_PHONE_TYPE_DETAIL_ENTRY:
            	v = getPhoneDetailEntryView(position, convertView, parent);
            	break;
            case VIEW_TYPE_DETAIL_ENTRY:
                v = getDetailEntryView(position, convertView, parent);
                break;
            default:
                throw new IllegalStateException("Invalid view type ID " + getItemViewType(position));
        }
        return v;
	}

	@Override
    public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	private final OnClickListener mPrimaryActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Views without a tag and entries that are not phone entries are ignored. The tag is
        	// set when a phone row binds.
        	if (view != null) {
        		final ViewEntry tag = (ViewEntry) view.getTag();
                if (tag == null) {
                    return;
                }
                if (tag instanceof PhoneDetailViewEntry) {
                    final PhoneDetailViewEntry entry = (PhoneDetailViewEntry) tag;
                    CallPhoneFragment.callPhone(mContext, entry.name, entry.data);
                }
        	}
        }
    };

    private final OnClickListener mSecondaryActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        	if (view != null) {
        		final ViewEntry tag = (ViewEntry) view.getTag();
                if (tag == null) {
                    return;
                }
                if (tag instanceof PhoneDetailViewEntry) {
                    final PhoneDetailViewEntry entry = (PhoneDetailViewEntry) tag;
                    CallPhoneFragment.sendSMS(mContext, entry.name, entry.data);
                }
        	}
        }
    };
    
    private final OnLongClickListener mPrimaryActionLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
        	// Returning false leaves the long press unconsumed so default handling continues.
        	// Returning true after the copy marks it consumed.
        	if (view == null) {
                return false;
            }
            final ViewEntry tag = (ViewEntry) view.getTag();
            if (tag == null || !(tag instanceof PhoneDetailViewEntry)) {
                return false;
            }

            final PhoneDetailViewEntry entry = (PhoneDetailViewEntry) tag;
            // The older android.text.ClipboardManager is used, and its setText places plain text
            // on the system clipboard.
            final ClipboardManager clipboard = (ClipboardManager)
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Concatenating with an empty string turns a null value into the text "null" instead
            // of throwing.
            clipboard.setText(entry.data + "");
            ToastUtil.showToast(mContext, 
            		R.string.log_submit_activity__copied_to_clipboard);
            return true;
        }
    };

    private View getDetailEntryView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
        	v = mInflater.inflate(R.layout.contact_detail_list_item, parent, false);
        }
        // The cast relies on getItemViewType having reported VIEW_TYPE_DETAIL_ENTRY for this
        // position.
        final DetailViewEntry entry = (DetailViewEntry) getItem(position);
        final TextView data = ViewHolder.get(v, R.id.data);
        data.setText(entry.data);
        final TextView type = ViewHolder.get(v, R.id.type);
        // A blank type string hides the type view. Otherwise the view is made visible again,
        // because a recycled row may have had it hidden.
        if (StringUtil.isBlank(entry.typeString)) {
        	type.setVisibility(View.GONE);
        } else {
        	type.setVisibility(View.VISIBLE);
        	type.setText(entry.typeString);;
        }
        return v;
    }

    private View getHeaderEntryView(View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.contact_detail_header_avatar, parent, false);
        }
        // Always reads entry 0, whatever position was asked for, so the header entry must come
        // first in the list.
        final HeaderViewEntry entry = (HeaderViewEntry) getItem(0);
        final ImageView avatar = ViewHolder.get(v, R.id.avatar);
        // The avatar is always the bundled default drawable, loaded through Picasso.
        Picasso.with(mContext).load(R.drawable.default_avatar).into(avatar);
		TextView name = ViewHolder.get(v, R.id.nick_name);
		name.setText(entry.mNickName);
		mNickName = entry.mNickName;
		String phoneNumber = entry.mAccount;
		// Removes a fixed domain suffix from the account so that only the part before it is shown.
		// A null account stays null, and setText shows it as empty.
		if (phoneNumber != null) {
			phoneNumber = phoneNumber.replace("@ecplive.com", "");
		}
		TextView phone = ViewHolder.get(v, R.id.phone);
		phone.setText(phoneNumber);
		TextView type = ViewHolder.get(v, R.id.contact_type);
		type.setText(entry.mContactType);
        return v;
    }

    private View getKindTitleEntryView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.list_separator, parent, false);
        }
        final KindTitleViewEntry entry = (KindTitleViewEntry) getItem(position);
        TextView title = ViewHolder.get(v, R.id.title);
        title.setText(entry.getTitle());
        return v;
    }
	
	private View getPhoneDetailEntryView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
        	v = mInflater.inflate(R.layout.contact_detail_phone_list_item, parent, false);
        }
        final PhoneDetailViewEntry entry = (PhoneDetailViewEntry) getItem(position);
        final TextView data = ViewHolder.get(v, R.id.data);
        data.setText(entry.data);
        final TextView type = ViewHolder.get(v, R.id.type);
        type.setText(entry.typeString);
        // The listeners and the tag are reset on each bind so a recycled row acts on its current
        // entry. The listeners read the tag back to find the number.
        final View actionsViewContainer = ViewHolder.get(v, R.id.actions_view_container);
        actionsViewContainer.setOnClickListener(mPrimaryActionClickListener);
        actionsViewContainer.setOnLongClickListener(mPrimaryActionLongClickListener);
        actionsViewContainer.setTag(entry);
        final View secondaryActionContainer = 
        		ViewHolder.get(v, R.id.secondary_action_view_container);
        secondaryActionContainer.setOnClickListener(mSecondaryActionClickListener);
        secondaryActionContainer.setTag(entry);
        return v;
    }
	
    private View getSeparatorEntryView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
        	v = mInflater.inflate(R.layout.contact_detail_separator_entry_view, parent, false);
        }
        // A separator carries no data, so a recycled view is returned unchanged.
        return v;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	return getItem(position).isEnabled();
    }
    
    /**
     * A null argument replaces the previous list with an empty one, so the adapter ends up empty.
     */
    public void setAllEntries(ArrayList entries) {
        this.mAllEntries = Collections.emptyList();
        if(entries != null) {
        	// The caller's list is kept by reference, so changing it later without calling
        	// setAllEntries leaves mSize out of date.
        	this.mAllEntries = entries;
        } 
        this.mSize = mAllEntries.size();
    }
}
