/*
 * Fills call-detail list rows from a cursor, showing a time, a type label and a formatted
 * duration, and colors all three text views by the type value. Columns are read by fixed index: 2
 * is the type, 3 is a millisecond timestamp and 4 is a duration in seconds. The adapter starts
 * with no cursor, so rows appear only after one is swapped in; newView inflates a row and bindView
 * fills it.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.CallTypeFormatter;
import cn.dortarex.util.DateUtil;

import java.util.Date;
import java.util.Map;

/**
 * 
 * 文件说明：拨叫详情列表适配器
 *
 */
public class CallDetailListItemAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    private final CallTypeFormatter mCallTypeHelper;
    /**
     * Both colors are resolved once here so that bindView only has to apply them.
     */
    private int mRedColor;
    private int mHintColor;

    public CallDetailListItemAdapter(Context context) {
        this(context, null, null, false);
    }

    public CallDetailListItemAdapter(Context context, Map photoViews,
            String[] contactNumberColumns, boolean isPhoneDetail) {
        // Starts with a null cursor and zero flags, so there is no auto-requery and no content
        // observer; the data arrives later through the CursorAdapter swap or change methods.
        super(context, null, 0);
        mInflater = LayoutInflater.from(context);
        mCallTypeHelper = new CallTypeFormatter(context.getResources());
        mRedColor = context.getResources().getColor(R.color.call_log_missed_call_highlight_color);
        mHintColor = context.getResources().getColor(R.color.call_log_highlight_color);
    }

    /**
     * Splits a count of seconds into whole minutes and leftover seconds for the
     * callDetailsDurationFormat string. For example, 125 gives 2 minutes and 5 seconds, and 59
     * stays as 0 and 59.
     */
    private String formatDuration(long elapsedSeconds) {
        long minutes = 0;
        long seconds = elapsedSeconds;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        return mContext.getString(R.string.callDetailsDurationFormat,
                minutes, seconds);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
    	TextView ts = (TextView) ViewHolder.get(view, R.id.time);
    	ts.setText(DateUtil.formatSmartDate(new Date(c.getLong(3))));
        int type = c.getInt(2);
        TextView tips = (TextView) ViewHolder.get(view, R.id.tips);
        tips.setText(c.getString(2));
        tips.setText(mCallTypeHelper.getLabel(type));
        TextView length = (TextView) ViewHolder.get(view, R.id.length);
        // Type 4, and any type that CallTypeFormatter reports as unknown, hides the duration, and
        // GONE also removes the space it took.
        if (4 == type || CallTypeFormatter.isUnknownType(type)) {
        	length.setVisibility(View.GONE);
        } else {
        	length.setVisibility(View.VISIBLE);
        	length.setText(formatDuration(c.getLong(4)));
        }
        // Only types 3 and 5 use call_log_missed_call_highlight_color. Both branches set all three
        // views because a recycled row keeps its previous colors.
        if (3 != type && 5 != type) {
        	ts.setTextColor(mHintColor);
        	tips.setTextColor(mHintColor);
        	length.setTextColor(mHintColor);
        } else {
        	ts.setTextColor(mRedColor);
        	tips.setTextColor(mRedColor);
        	length.setTextColor(mRedColor);
        }
    }

    @Override
    public int getCount() {
        // Guards the null-cursor state that the constructor leaves in place.
        return getCursor() == null ? 0 : super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.call_detail_listview_item, 
        		parent, false);
    }
}
