/*
 * Adapts a list of MenuItem objects to popup rows, each showing the item's icon and title in a
 * recycled submenu item layout.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;

import java.util.List;

public class ListPopupAdapter extends BaseAdapter {
    int size = 0;
    List mData;
    LayoutInflater mInflater;

    public ListPopupAdapter(Context context, List data) {
        mData = data;
        // The count is read once here, so a later change in the list's size does not show in
        // getCount.
        size = data.size();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public MenuItem getItem(int position) {
        // Elements must be MenuItem, or this cast throws ClassCastException.
        return (MenuItem) mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ecp_submenu_item, parent, false);
        }
        ImageView icon = ViewHolder.get(convertView, R.id.icon);
        TextView title = ViewHolder.get(convertView, R.id.title);
        MenuItem item = getItem(position);
        icon.setImageDrawable(item.getIcon());
        title.setText(item.getTitle());
        return convertView;
    }
}
