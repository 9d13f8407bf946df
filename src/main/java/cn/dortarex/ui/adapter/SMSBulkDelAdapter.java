/*
 * Binds bulk message rows the same way as the plain bulk adapter and adds a checkbox to each row.
 * The checkbox state is read from a SparseBooleanArray keyed by cursor position. The owner
 * supplies that array through setSparse before rows bind, and can read it back or clear it. The
 * adapter itself only reads it while binding.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.DateUtil;

import java.util.Date;
import java.util.Map;

public class SMSBulkDelAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    /**
     * Checked state per cursor position, held by reference to the owner's array; a position not in
     * the array reads as false.
     */
    private SparseBooleanArray sparse;

    public SMSBulkDelAdapter(Context context) {
        this(context, (Map) null, null, false);
    }

    public SMSBulkDelAdapter(Context context, Map idMap, String[] columnNames,
                             boolean autoRequery) {
        super(context, null, 0);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.sms_bulk_del_fragment_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = ViewHolder.get(view, R.id.title);
        String address = cursor.getString(1);
        title.setText(Html.fromHtml(address));
        // A value of 1 in column 5 gives the normal text color, and any other value gives red.
        if (cursor.getLong(5) == 1) {
            title.setTextColor(context.getResources().getColor(R.color.normal_text_color));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.normal_red));
        }
        CheckBox checkBox = ViewHolder.get(view, R.id.sms_checkbox);
        // Keying by cursor position makes the checked state follow the record rather than the
        // recycled view; a missing key reads as unchecked.
        checkBox.setChecked(sparse.get(cursor.getPosition()));
        RelativeLayout relativeLayout = ViewHolder.get(view, R.id.sms_del_view);
        TextView tips = ViewHolder.get(view, R.id.tips);
        // Column 6 fills the tips line, and column 4 below is read as epoch milliseconds.
        tips.setText(cursor.getString(6));
        TextView time = ViewHolder.get(view, R.id.time);
        time.setText(DateUtil.formatSmartDate(new Date(cursor.getLong(4))));
    }

    @Override
    public int getCount() {
        return getCursor() == null ? 0 : super.getCount();
    }

    public SparseBooleanArray getSparse() {
        return sparse;
    }

    public void setSparse(SparseBooleanArray sparse) {
        this.sparse = sparse;
    }

    /**
     * Clears the installed array in place; since the same instance stays set, any other holder of
     * it sees it emptied.
     */
    public void clearSparse() {
        sparse.clear();
    }

    /**
     * Callback shape for reporting a row's new checked state together with the cursor.
     */
    public interface SmsDelCallbacks {
        public void removeSmsDel(boolean isChecked, Cursor cursor);
    }

}
