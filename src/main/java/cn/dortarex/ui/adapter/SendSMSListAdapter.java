/*
 * Shows sent SMS records from a cursor, one row per record: column 1 is the message text, column 3
 * a millisecond timestamp and column 4 a status whose value 0 shows a progress spinner. A row
 * shows its time header only when its minute text differs from the row above. A long press on a
 * message opens a menu that either copies the text to the clipboard or passes the record's cursor
 * row id to RecordDao for deletion.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.app.AlertDialog;
import android.support.v4.widget.CursorAdapter;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.model.dao.RecordDao;
import cn.dortarex.util.DateUtil;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.Logger;

import java.util.Date;
import java.util.Map;

public class SendSMSListAdapter extends CursorAdapter implements View.OnLongClickListener{
	protected static final String TAG = SendSMSListAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;

	public SendSMSListAdapter(Context context) {
		this(context, null, null, false);
	}

	/**
	 * Starts with no cursor and no auto-requery flags, so the list stays empty until a cursor is
	 * supplied.
	 */
	public SendSMSListAdapter(Context context, Map data, String[] keywords,
			boolean showother) {
		super(context, null, 0);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Reads the timestamp of the row before the given position. getItem moves the shared cursor,
	 * so bindView reads every field of the current row before calling this.
	 */
	private Date getPreviewDate(int position) {
		final Cursor c = (Cursor) getItem(position - 1);
		return new Date(c.getLong(3));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final TextView ItemTextView = (TextView) ViewHolder.get(view, R.id.chatting_content_itv);
		ItemTextView.setText(cursor.getString(1));
		// The cursor position is stored on the text view so onLongClick can map the pressed view
		// back to its row id.
		ItemTextView.setTag(R.id.send_sms_tag_id, cursor.getPosition());
		ItemTextView.setOnLongClickListener(this);
		final TextView timedate = (TextView) ViewHolder.get(view, R.id.time);
		final ProgressBar sendprogressBar = (ProgressBar) ViewHolder.get(view, R.id.sending_progressBar);
		
		if (cursor.getInt(4) == 0) {
			sendprogressBar.setVisibility(View.VISIBLE);
		}else {
			sendprogressBar.setVisibility(View.GONE);
		}
		final Date curDate = new Date(cursor.getLong(3));
		final String curMinuteText = DateUtil.dateMinuteFormat.format(curDate);
		final int position = cursor.getPosition();

		// Position 0 has no earlier row, so previewText stays null and equals() is false: the
		// first row always shows its time.
		final Date preDate =  (position - 1 >= 0) ? getPreviewDate(position): null;
		final String previewText = preDate != null ? DateUtil.dateMinuteFormat.format(preDate) : null;
		if (curMinuteText.equals(previewText)) {
			timedate.setVisibility(View.GONE);
		} else {
			timedate.setVisibility(View.VISIBLE);
			final String conversationDateText = DateUtil.formatSmartDate(curDate);
			timedate.setText(conversationDateText);
		}
	}

	// 游标为空时返回0
	@Override
	public int getCount() {
		return getCursor() == null ? 0 : super.getCount();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.send_sms_listview_item, parent, false);
	}

	@Override
	public boolean onLongClick(View v) {
		final int position = Integer.valueOf(v.getTag(R.id.send_sms_tag_id).toString());
		final long id = getItemId(position);
		
		final String sms=((TextView)v).getText().toString();
		new AlertDialog.Builder(mContext)
		.setItems(R.array.send_sms_menu,
		new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 copies and index 1 deletes; the indexes follow the item order of
				// R.array.send_sms_menu.
				switch (which) {
					case 0: {// 复制
						final ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(sms);
						ToastUtil.showToast(mContext, R.string.log_submit_activity__copied_to_clipboard);
						break;
					}
					case 1: {//删除
						Logger.logDebug(TAG, "删除 id:" + id);
						RecordDao.deleteRecordById(mContext, id);
						break;
					}
				}
			}
		}).show();		
		return true;
	}
}
