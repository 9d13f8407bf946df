/*
 * Binds cursor rows to a title, a tips line and a time. Columns are read by index: 1 is HTML for
 * the title, 5 picks the title color, 3 is the tips text and 4 is a millisecond timestamp. The
 * adapter starts with no cursor, and newView inflates whatever layout resourceId holds, so a
 * subclass can set resourceId in its constructor to change the row.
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

public class ConferenceCallAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    protected int resourceId;

    public ConferenceCallAdapter(Context context) {
        super(context, null, 0);
        this.mInflater = LayoutInflater.from(context);
        this.resourceId = R.layout.conference_call_fragment_item;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
    	TextView title = (TextView)ViewHolder.get(view, R.id.title);
    	title.setText(Html.fromHtml(c.getString(1)));
    	// Only a value of exactly 1 gives normal_text_color. Any other value, including 0, gives
    	// normal_red.
    	if(c.getLong(5) == 1){
    		title.setTextColor(context.getResources().getColor(R.color.normal_text_color));
    	} else {
    		title.setTextColor(context.getResources().getColor(R.color.normal_red));
    	}
    	TextView tr = (TextView)ViewHolder.get(view, R.id.tips);
    	tr.setText(c.getString(3));
    	TextView ts = (TextView)ViewHolder.get(view, R.id.time);
    	ts.setText(DateUtil.formatSmartDate(new Date(c.getLong(4))));
    }

    @Override
    public int getCount() {
        // Reports zero while no cursor has been swapped in.
        return getCursor() == null ? 0 : super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	return mInflater.inflate(resourceId, parent, false);
    }
}
