/*
 * Lists the SMS records of the logged-in account for one md5 id, ordered by time, in a list
 * stacked from the bottom. onActivityCreated takes the id from the arguments or saved state and
 * starts a CursorLoader whose cursor feeds SendSMSListAdapter. A long press offers copying a row's
 * text or deleting its record. Size changes of the list call smoothScrollToEnd, which decides
 * whether and how to show the last row; scrollToBottom forces that scroll.
 */
package cn.dortarex.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.app.AlertDialog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dortarex.R;
import cn.dortarex.app.db.SmsTable;
import cn.dortarex.base.ui.TFragment;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.RecordDao;
import cn.dortarex.provider.EcpProvider;
import cn.dortarex.service.Remote;
import cn.dortarex.ui.adapter.SendSMSListAdapter;
import cn.dortarex.ui.widget.MessageListView;
import cn.dortarex.util.StringUtil;
import cn.dortarex.util.ToastUtil;

import com.android.external.base.util.Logger;

public class SendSMSFragment extends TFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemLongClickListener {
	public static final String TAG = SendSMSFragment.class.getSimpleName();

	/**
	 * Size-change deltas larger than this many pixels jump to the end instead of animating.
	 */
	private static final int SMOOTH_SCROLL_THRESHOLD = 200;
	/**
	 * If more than this many rows lie below the last visible one, the list jumps rather than
	 * smooth-scrolls.
	 */
	private static final int MAX_ITEMS_TO_INVOKE_SCROLL_SHORTCUT = 20;

	private SendSMSListAdapter mMsgListAdapter;
	private boolean mFromSavedInstanceState;
	private MessageListView mMsgListView;
	private int mLastSmoothScrollPosition;
	private String mMD5ID;

	final void smoothScrollToEnd(boolean force, int newPosition) {
        int lastItemVisible = mMsgListView.getLastVisiblePosition();
        int lastItemInList = mMsgListAdapter.getCount() - 1;
		// Nothing to do when the list is empty or nothing is laid out yet.
		if (lastItemVisible < 0 || lastItemInList < 0) {
			return;
		}
		// getChildAt takes an index among the attached children, so the first visible position is
		// subtracted. A null child leaves bottom and height at 0.
		View lastChildVisible = mMsgListView
				.getChildAt(lastItemVisible - mMsgListView.getFirstVisiblePosition());
        int lastVisibleItemBottom = 0;
        int lastVisibleItemHeight = 0;
		if (lastChildVisible != null) {
			lastVisibleItemBottom = lastChildVisible.getBottom();
			lastVisibleItemHeight = lastChildVisible.getHeight();
		}

		// 最后一行是否可见
        int listHeight = mMsgListView.getHeight();
        boolean lastItemTooTall = (lastVisibleItemHeight > listHeight);
        // Scrolls when forced, when the last row would still end inside the padded list after
        // shifting by the delta, or when an oversized last row is the last visible one. Example:
        // the list shrinks from 1200 to 800, giving -400; a last row ending at 1150 gives 750,
        // which is within 800 minus padding 0, so it scrolls.
        boolean scroll = force
                || ((newPosition != 0 || lastItemInList != mLastSmoothScrollPosition) && lastVisibleItemBottom
                        + newPosition <= listHeight - mMsgListView.getPaddingBottom())
                || (lastItemTooTall && lastItemInList == lastItemVisible);
		if (scroll) {
			// In that example the magnitude 400 exceeds 200, so the list jumps to the last row. A
			// last row taller than the list is aligned to the bottom instead.
			if (Math.abs(newPosition) > SMOOTH_SCROLL_THRESHOLD) {
				if (lastItemTooTall) {
					mMsgListView.setSelectionFromTop(lastItemInList, listHeight
							- lastVisibleItemHeight);
				} else {
					mMsgListView.setSelection(lastItemInList);
				}
			} else {
				if (lastItemInList - lastItemVisible > MAX_ITEMS_TO_INVOKE_SCROLL_SHORTCUT) {
					mMsgListView.setSelection(lastItemInList);
				} else {
					if (lastItemTooTall) {
						mMsgListView.setSelectionFromTop(lastItemInList, listHeight
								- lastVisibleItemHeight);
					} else {
						mMsgListView.smoothScrollToPosition(lastItemInList);
					}

					// Recorded only on this path, so a later zero-delta call with the same last
					// row fails the middle test and does not scroll again.
					mLastSmoothScrollPosition = lastItemInList;
				}
			}
		}
	}

	@Override
    public int getID() {
		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			mMD5ID = getArguments().getString("extra_md5id");
		}
		// Saved state wins over the arguments when both carry an id.
		if (savedInstanceState != null) {
			mMD5ID = savedInstanceState.getString("extra_md5id");
			mFromSavedInstanceState = true;
		}
		mMsgListAdapter = new SendSMSListAdapter(getActivity());
		mMsgListView.setAdapter(mMsgListAdapter);

		// With no id, no query starts and the list stays empty.
		if (!StringUtil.isBlank(mMD5ID)) {
			// Kick off a query for message history with the given MD5 ID
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The selection arguments follow the placeholder order: account first, then the md5 id.
		// Rows are sorted by the time column.
		return new CursorLoader(getActivity(), EcpProvider.smsUri,
                SmsTable.summaryColumns, "user_id=? AND md5_id=?",
                new String[] { Session.getInstance().getAccount(), mMD5ID },
                "time");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_sms_listview, container, false);
	}

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, final long id) {
        // Column 1 of the row's cursor is the text offered for copying.
        final String text = ((Cursor) parent.getItemAtPosition(position)).getString(1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.send_sms_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0: {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    cmb.setText(text);
                    ToastUtil.showToast(getActivity(),
                            R.string.log_submit_activity__copied_to_clipboard);
                    break;
                }
                case 1:
                    Logger.logDebug(TAG, "删除 id:" + id);
                    RecordDao.deleteRecordById(getActivity(), id);
                    break;
                default:
                    break;
                }
            }
        }).show();
        return true;
    }

	@Override
    public void onLoadFinished(Loader loader, Cursor data) {
		// changeCursor closes the previous cursor. onLoaderReset instead uses swapCursor(null),
		// which releases the cursor without closing it and leaves that to the loader.
		mMsgListAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		mMsgListAdapter.swapCursor(null);
	}

	@Override
	public void onReceive(Remote msg) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("extra_md5id", mMD5ID);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMsgListView = (MessageListView) view.findViewById(android.R.id.list);
		mMsgListView.setStackFromBottom(true);
		mMsgListView.setOnItemLongClickListener(this);
		mMsgListView.setOnSizeChangedListener(new MessageListView.OnSizeChangedListener() {
			@Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// The height change is passed as the scroll delta, which is negative when the list
				// shrinks.
				smoothScrollToEnd(false, h - oldh);
			}
		});
	}

    /**
     * 滚动到底部
     */
    public void scrollToBottom() {
      // Forcing with a zero delta scrolls whenever rows are laid out; the jump or smooth path is
      // picked by how many rows lie below.
      smoothScrollToEnd(true, 0);
    }
	
}
