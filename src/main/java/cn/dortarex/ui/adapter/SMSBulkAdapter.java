/*
 * Binds a cursor of bulk message records to list rows that show a title, a tip line and a
 * formatted time. The adapter starts with no cursor, so getCount reports 0 until a cursor is
 * supplied.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class SMSBulkAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    public SMSBulkAdapter(Context context) {
        this(context, (Map) null, null, false);
    }

    public SMSBulkAdapter(Context context, Map idMap, String[] columnNames,
                             boolean autoRequery) {
        // Starts with a null cursor and no flags; no rows appear until the owner supplies a cursor
        // through the CursorAdapter swap or change methods.
        super(context, null, 0);
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.sms_bulk_fragment_item, parent, false);
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = ViewHolder.get(view, R.id.title);
        // Column 1 is shown as HTML. Column 5 equal to 1 picks the normal text color, and any
        // other value picks red. Column 6 fills the tips line, and column 4 is read as epoch
        // milliseconds for the time.
        String address = cursor.getString(1);
        title.setText(Html.fromHtml(address));
        if (cursor.getLong(5) == 1) {
            title.setTextColor(context.getResources().getColor(R.color.normal_text_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.normal_red));
        }
        TextView tips = ViewHolder.get(view, R.id.tips);
        tips.setText(cursor.getString(6));
        TextView time = ViewHolder.get(view, R.id.time);
        time.setText(DateUtil.formatSmartDate(new Date(cursor.getLong(4))));
    }

    @Override
    public int getCount() {
        // Checks for a null cursor before handing off to the superclass count.
        return getCursor() == null ? 0 : super.getCount();
    }
}
