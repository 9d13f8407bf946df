/*
 * Lists the chosen contacts. Each row shows a default avatar loaded through Picasso, the phone
 * field parsed as HTML in the nick view, and the address field in the phone view. Tapping a row's
 * secondary action container reports that row's position to the registered OnRemoveCallback; the
 * adapter removes nothing itself.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.model.bean.ContactData;

import com.squareup.picasso.Picasso;

public class ContactsSelectedListAdapter extends ArrayAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;

    private OnRemoveCallback onRemoveCallback;


    public ContactsSelectedListAdapter(Context context) {
        super(context, -1);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and every view a reused row holds is bound again below, including the
        // position tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contacts_selected_listview_item, parent, false);
        }
        ContactData item = (ContactData) getItem(position);
        ImageView avatar = ViewHolder.get(convertView, R.id.contactitem_avatar);
        Picasso.with(mContext)
                .load(R.drawable.default_avatar)
                .into(avatar);

        TextView tv_nick = ViewHolder.get(convertView, R.id.contactitem_nick);
        tv_nick.setText(Html.fromHtml(item.phone));

        TextView tv_phone = ViewHolder.get(convertView, R.id.contactitem_phone);
        tv_phone.setText(item.address);

        View delView = ViewHolder.get(convertView, R.id.secondary_action_view_container);
        // Stores the row position as a tag so the one shared click listener knows which row was
        // tapped. It is set on every bind because recycled rows change position.
        delView.setTag(position);
        delView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.secondary_action_view_container) {
            if (onRemoveCallback != null) {
                // The tag holds the boxed Integer from getView, and parsing its string form turns
                // it back into the position.
                int position = Integer.parseInt(v.getTag().toString());
                onRemoveCallback.onRemoved(position);
            }
        }
    }

    public void setOnRemoveCallback(OnRemoveCallback onRemoveCallback) {
        this.onRemoveCallback = onRemoveCallback;
    }

    public interface OnRemoveCallback {
        public void onRemoved(int position);
    }
}
