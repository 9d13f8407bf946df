/*
 * Feeds the profile screen's list, where each MyFragment entry chooses one of three row kinds:
 * account header, setting row or separator. setAllEntries installs the entry list and caches its
 * size. getItemViewType asks each entry for its type, and getView sends the row to the matching
 * builder. The header shows the logged-in user's stored head image, the nickname and the account
 * with a fixed suffix removed, and opens MeActivity when tapped. Setting rows carry their entry as
 * a view tag, so one shared listener can call that entry's onClick.
 */
package cn.dortarex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.ui.fragment.MyFragment;
import cn.dortarex.ui.fragment.activity.MeActivity;

import com.android.external.base.util.BitmapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeAdapter extends BaseAdapter {

    /**
     * The values returned by entries' getViewType must be 0 to VIEW_TYPE_COUNT-1, because ListView
     * uses them as recycler slot indexes.
     */
    public static final int VIEW_TYPE_ACCOUNT_ENTRY = 0;

    public static final int VIEW_TYPE_SETTING_ENTRY = 1;

    public static final int VIEW_TYPE_SEPARATOR_ENTRY = 2;

    private static final int VIEW_TYPE_COUNT = 3;

    final Context mContext;

    /**
     * Starts empty so getItem and getItemViewType can run before setAllEntries is called.
     */
    private List mAllEntries = Collections.emptyList();

    private final LayoutInflater mInflater;

    /**
     * Size cached by setAllEntries; getCount returns it without reading the list.
     */
    private int mSize = 0;

    public MeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    private View getAccountEntryView(View convertView, ViewGroup parent) {
        boolean hasBuiltView = convertView != null;
        if (!hasBuiltView) {
            convertView = mInflater.inflate(R.layout.me_header_account, parent, false);
        }

        // The header reads index 0 (the constant's value) rather than its own position, so the
        // account entry must be first in the list.
        MyFragment.AccountViewEntry accountEntry = (MyFragment.AccountViewEntry) getItem(VIEW_TYPE_ACCOUNT_ENTRY);
        updateAvatar(ViewHolder.<ImageView>get(convertView, R.id.avatar));
        TextView nickNameTextView = ViewHolder.get(convertView, R.id.nick_name);
        nickNameTextView.setText(accountEntry.mNickName);

        String phone = accountEntry.mAccount;
        if (phone != null) {
            phone = phone.replace("@im.example", "");
        }
        TextView accountView = ViewHolder.get(convertView, R.id.phone);
        accountView.setText("ECP账号：" + phone);

        View container = ViewHolder.get(convertView, R.id.actions_view_container);
        // Sets a new listener on each bind; the cast requires mContext to be an Activity.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).startActivity(new Intent(mContext, MeActivity.class));
            }
        });
        return convertView;
    }

    private View getSeparatorEntryView(final int position, View convertView, ViewGroup parent) {
        boolean hasBuiltView = convertView != null;
        if (!hasBuiltView) {
            convertView = mInflater.inflate(R.layout.me_setting_item_separator, parent, false);
        }
        return convertView;
    }


    private View getSettingTitleEntryView(final int position, View convertView, ViewGroup parent) {
        boolean hasBuiltView = convertView != null;

        if (!hasBuiltView) {
            convertView = mInflater.inflate(R.layout.me_setting_item, parent, false);
        }
        MyFragment.SettingViewEntry entry = (MyFragment.SettingViewEntry) getItem(position);
        TextView title = ViewHolder.get(convertView, R.id.title);
        title.setText(entry.mTitle);
        // mIconUrl is used as a drawable resource id for the left compound drawable, and 0 on the
        // other sides means no drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(entry.mIconUrl, 0, 0, 0);
        View container = ViewHolder.get(convertView, R.id.actions_view_container);
        container.setOnClickListener(mPrimaryActionClickListener);
        // The tag lets mPrimaryActionClickListener find the entry behind the tapped row.
        container.setTag(entry);
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, so entries such as
        // separators can refuse clicks.
        return false;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public MyFragment.ViewEntry getItem(int position) {
        return (MyFragment.ViewEntry) mAllEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id -1.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return ((MyFragment.ViewEntry) mAllEntries.get(position)).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ACCOUNT_ENTRY:
                return getAccountEntryView(convertView, parent);
            case VIEW_TYPE_SETTING_ENTRY:
                return getSettingTitleEntryView(position, convertView, parent);
            case VIEW_TYPE_SEPARATOR_ENTRY:
                return getSeparatorEntryView(position, convertView, parent);
            default:
                // Reached only when an entry returns a type other than 0, 1 or 2.
                throw new IllegalStateException("Invalid view type ID " + getItemViewType(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // The entry itself decides whether its row can be clicked.
        return getItem(position).isEnabled();
    }

    public void setAllEntries(ArrayList allEntries) {
        // This drops the reference to the previous list without changing it, so the caller's list
        // is left intact. Passing null leaves an empty list, so the count becomes 0.
        mAllEntries = Collections.emptyList();
        if (allEntries != null) {
            mAllEntries = allEntries;
        }
        mSize = mAllEntries.size();
    }

    /**
     * Looks up the stored head image by the logged-in user's title. When no bytes are stored or
     * decoding gives null, the ImageView keeps whatever image it already had.
     */
    protected void updateAvatar(ImageView icon) {
        TextRecord user = Session.getInstance().getLoginUser();
        byte[] background = UserDao.getHeadImage(mContext, user.getTitle());
        if (background != null) {
            Bitmap bitmap = BitmapHelper.decode(background);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Shared by all setting rows; it acts only on SettingViewEntry tags and ignores null views,
     * null tags and other entry types.
     */
    private final View.OnClickListener mPrimaryActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                MyFragment.ViewEntry entry = (MyFragment.ViewEntry) view.getTag();
                if (entry != null && entry instanceof MyFragment.SettingViewEntry) {
                    ((MyFragment.SettingViewEntry) entry).onClick();
                }
            }
        }
    };
}
