/*
 * Reads the Android call log into PageRequest records, one per distinct number, and streams them
 * to a ResultListener. read wraps the caller's listener in a BufferedListener and calls query2.
 * query2 probes the log's columns to pick a projection and then runs the main query. For each new
 * number it builds a record with buildCallRecord, counts that number's calls and fills in a name
 * and id from the contacts provider. Records reach the caller in groups of up to 100, and
 * onComplete follows once the cursor is drained or when no cursor could be opened.
 */
package cn.dortarex.app.cache.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.core.Core;
import cn.dortarex.util.DigestUtils;
import cn.dortarex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogReader {
    /**
     * Holds the application context rather than the one passed in, so the reader does not keep the
     * caller's context alive; it stays null when the constructor gets null.
     */
    private Context context;

    public CallLogReader(Context ctx) {
        context = (ctx == null) ? null : ctx.getApplicationContext();
    }

    /**
     * Reads the whole call log, with no number filter.
     */
    public void read(ResultListener callback) {
        read(null, callback);
    }

    /**
     * A non-null lookupKey restricts the main query to rows whose number equals it exactly, and
     * null reads everything; results reach callback through a BufferedListener.
     */
    public void read(String lookupKey, ResultListener callback) {
        query2(lookupKey, new BufferedListener(callback));
    }

    /**
     * Turns the current cursor row into a record, or returns null when the stripped number is
     * blank or belongs to the signed-in account. The record keeps the digits as lookup key and
     * their digest as session token. It also keeps the cached name as subtitle, the call date as
     * timestamp and the call type in the count field, and a positive contact id becomes the title
     * string.
     */
    private PageRequest buildCallRecord(Cursor mCursor,
                                        Map columnIndexCache) {
        PageRequest callRecord = null;
        String number = StringUtil.stripNonDigits(mCursor.getString((Integer) columnIndexCache
                .get(CallLog.Calls.NUMBER)));
        String name = mCursor.getString((Integer) columnIndexCache
                .get(CallLog.Calls.CACHED_NAME));
        int type = mCursor.getInt((Integer) columnIndexCache
                .get(CallLog.Calls.TYPE));
        long callDate = mCursor.getLong((Integer) columnIndexCache
                .get(CallLog.Calls.DATE));
        if (!StringUtil.isBlank(number)) {
            int contactID = -1;// unavailable
            // Reads the raw contact id column when the projection has one; otherwise the id stays -1.
            try {
                // A column absent from the cursor has no entry in the index map, so its lookup
                // gives null and unboxing it throws. The empty catch then keeps whatever id was
                // read before: with only raw_contact_id present that id survives, and with only
                // contact_id present the first lookup already fails and the id stays -1.
                contactID = mCursor.getInt((Integer) columnIndexCache
                        .get("raw_contact_id"));
                contactID = mCursor
                        .getInt((Integer) columnIndexCache
                                .get("contact_id"));
            } catch (Exception e) {
            }
            // Because && binds tighter than ||, a match on either the account's ECP number or the
            // login user's extra suppresses the record; the empty branch leaves callRecord null.
            if (Session.getInstance().getAccountInfo() != null
                    && number.equals(Session.getInstance()
                    .getAccountInfo().getEcpNumber()) ||
                    Session.getInstance().getLoginUser() != null
                            && number.equals(Session.getInstance()
                            .getLoginUser().getExtra())) {
            } else {
                callRecord = new PageRequest();
                callRecord.setSessionToken(DigestUtils.digestString(number));
                if (name != null) {
                    callRecord.setSubtitle(name);
                }
                if (contactID > 0) {
                    callRecord.setTitle(String.valueOf(contactID));
                }
                callRecord
                        .setLookupKey(number);
                callRecord.setTimestamp(callDate);
                callRecord.setCount(type);
            }
        }
        return callRecord;
    }


    private void query2(String phoneNumber, ResultListener listener) {
        Cursor queryCursor = null;
        boolean simulateUri;
        String[] projection = null;
        Cursor mCursor;
        try {
            // Probe the call log once to choose the projection
            queryCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // simulateUri records that the call log carries its own contact id column, and a true
            // value later skips the phone-table lookup.
            simulateUri = false;
            // Columns are inspected only when the log has at least one row, and whichever of
            // raw_contact_id or contact_id comes first in column order wins.
            if (queryCursor.moveToFirst()) {
                String[] columnNames = queryCursor.getColumnNames();
                for (int i = 0; i < columnNames.length; i++) {
                    if (columnNames[i].equals("raw_contact_id")) {
                        simulateUri = true;
                        projection = new String[]{
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.CACHED_NAME,
                                "raw_contact_id",
                                CallLog.Calls.TYPE,
                                CallLog.Calls.DATE};
                        break;
                    }
                    if (columnNames[i].equals("contact_id")) {
                        simulateUri = true;
                        projection = new String[]{
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.CACHED_NAME,
                                "contact_id",
                                CallLog.Calls.TYPE,
                                CallLog.Calls.DATE};
                        break;
                    }
                }
            }
            // Reached with no projection when the log is empty or has neither id column, so only
            // the four basic columns are asked for.
            if (projection == null) {
                projection = new String[]{CallLog.Calls.NUMBER,
                        CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DATE};
            }
            mCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, projection,
                    phoneNumber != null ? CallLog.Calls.NUMBER + " =? "
                            : null,
                    phoneNumber != null ? new String[]{phoneNumber}
                            : null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (Exception e) {
            // Any exception while probing or running the main query lands here, including a null
            // probe cursor. The query is retried once with the basic projection, and a second
            // failure leaves mCursor null.
            simulateUri = false;
            projection = new String[]{CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DATE};
            try {
                mCursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, projection,
                        phoneNumber != null ? CallLog.Calls.NUMBER + " =? "
                                : null,
                        phoneNumber != null ? new String[]{phoneNumber}
                                : null,
                        CallLog.Calls.DEFAULT_SORT_ORDER);
            } catch (Exception e2) {
                mCursor = null;
            }
        } finally {
            // The probe cursor is closed on every path, whether or not the main query succeeded.
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        // Without a cursor the listener still gets onComplete, so a caller waiting for completion
        // is not left hanging.
        if (mCursor == null) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        if (mCursor.getCount() > 0) {
            // A non-empty result is taken as evidence of call-log access and recorded in Core.
            Core.instance().setmCallPermissions(true);
        }
        // Column positions are looked up once by name and reused for every row.
        Map columnIndexCache = buildIndexCache(mCursor);
        // reuseRegistry holds each number already handled. Since DEFAULT_SORT_ORDER sorts by date
        // descending, the row kept for each number is its most recent call.
        Map reuseRegistry = new HashMap();
        while (mCursor.moveToNext()) {
            PageRequest record = buildCallRecord(mCursor,
                    columnIndexCache);
            if (record != null && !reuseRegistry.containsKey(record.getLookupKey())) {
                int rank = 0;
                Cursor mCursor2 = null;
                try {
                    // Counts every call-log row with exactly this number, and that count becomes
                    // the rank; three calls to one number give rank 3. A failed count query leaves
                    // rank at 0.
                    mCursor2 = context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI, null,
                            CallLog.Calls.NUMBER + " =? ",
                            new String[]{record.getLookupKey()}, CallLog.Calls.DEFAULT_SORT_ORDER);
                    rank = mCursor2.getCount();
                    record.setRank(rank);
                } catch (Exception e) {
                } finally {
                    if (mCursor2 != null) {
                        mCursor2.close();
                    }
                }
                // The number is registered before enrichment, so later rows with the same number
                // are skipped even if the contact lookups below fail.
                reuseRegistry.put(record.getLookupKey(), record.getLookupKey());
                if (!StringUtil.isBlank(record.getTitle())) {
                    // A positive id in the title is matched against name_raw_contact_id in
                    // Contacts, and the first hit's display name replaces the cached call-log
                    // name.
                    if (Integer.valueOf(record.getTitle()) > 0) {
                        Cursor contactCursor = context
                                .getContentResolver()
                                .query(Contacts.CONTENT_URI,
                                        new String[]{"display_name"},
                                        "name_raw_contact_id =? ",
                                        new String[]{record.getTitle()}, null);
                        try {
                            if (contactCursor.moveToFirst()) {
                                record.setSubtitle(contactCursor.getString(0));
                            }
                        } catch (Exception e) {
                        } finally {
                            contactCursor.close();
                        }
                    }
                }
                // Runs only when the call log had no contact id column and searches the phone data
                // table by exact number. The first match supplies the name when getDisplayName()
                // is null, and it replaces the title with that phone row's _ID when the title is
                // null or non-negative.
                if (!simulateUri) {
                    Cursor phoneCursor = null;
                    try {
                        phoneCursor = context
                                .getContentResolver()
                                .query(CommonDataKinds.Phone.CONTENT_URI,
                                        new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone._ID},
                                        CommonDataKinds.Phone.NUMBER
                                                + " =? ",
                                        new String[]{record.getLookupKey()}, null);
                        if (phoneCursor.moveToFirst()) {
                            if (record.getDisplayName() == null) {
                                record.setSubtitle(phoneCursor.getString(0));
                            }
                            if ((record.getTitle() == null)
                                    || (Integer.valueOf(record.getTitle()) >= 0)) {
                                record.setTitle(phoneCursor
                                        .getString(1));
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (phoneCursor != null) {
                            phoneCursor.close();
                        }
                    }
                }
                if (listener != null) {
                    // Records with rank 0, including those whose count query failed, are not
                    // delivered.
                    if (record.getRank() > 0) {
                        listener.onResult(record);
                    }
                }
            }
        }
        // onComplete is sent before the main cursor is closed.
        if (listener != null) {
            listener.onComplete();
        }
        try {
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps each column name to its index in this cursor; a name outside the projection has no
     * entry, so its lookup returns null.
     */
    private static Map buildIndexCache(Cursor mCursor) {
        Map columnIndexCache = new HashMap();
        String[] names = mCursor.getColumnNames();
        if (names != null) {
            for (String name : names) {
                columnIndexCache.put(name,
                        mCursor.getColumnIndex(name));
            }
        }
        return columnIndexCache;
    }

    // Buffers results and hands them to the delegate in batches of 100.
    private static final class BufferedListener implements ResultListener {
        /**
         * With a null delegate, incoming records are dropped and onComplete does nothing.
         */
        ResultListener delegate;
        /**
         * Created on the first record and set back to null after every flush.
         */
        List buffer;

        BufferedListener(ResultListener listener) {
            delegate = listener;
        }

        /**
         * Delivers buffered records in arrival order once 100 have collected, or whatever remains
         * when forced. For example, 250 records come out as 100 at the 100th, 100 at the 200th and
         * the last 50 at onComplete.
         */
        private void flush(boolean force) {
            if (buffer != null && (buffer.size() >= 100 || force)) {
                for (Object o : buffer) {
                    delegate.onResult((PageRequest) o);
                }
                buffer = null;
            }
        }

        /**
         * Forcing a flush first means the delegate sees every record before its onComplete.
         */
        @Override
        public void onComplete() {
            if (delegate != null) {
                flush(true);
                delegate.onComplete();
            }
        }

        @Override
        public void onResult(PageRequest record) {
            if (record != null) {
                if (delegate != null) {
                    if (buffer == null) {
                        buffer = new ArrayList();
                    }
                    buffer.add(record);
                    flush(false);
                }
            }
        }
    }

}
