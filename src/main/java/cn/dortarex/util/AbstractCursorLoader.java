/*
 * Loads a Cursor off the main thread through the subclass's loadData and manages the cursor's
 * lifetime. Each new cursor goes to the started loader and the one it replaces is closed. A
 * content observer triggers reloads, and a load failure is kept for getException instead of being
 * thrown.
 */
package cn.dortarex.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.android.external.base.util.Logger;

public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
	
	private static final String TAG = AbstractCursorLoader.class.getSimpleName();
	private Exception mException;
	private Cursor mCursor;
	final ForceLoadContentObserver mObserver;

	public AbstractCursorLoader(Context context) {
		super(context);
		mObserver = new ForceLoadContentObserver();
	}	

	public Exception clearException() {
		final Exception exception = mException;
		mException = null;
		return exception;
	}	
	
	public void deliverResult(Cursor cursor) {
		// A result that arrives after reset has no consumer, so it is closed here.
		if(isReset()) {
			if(cursor != null) {
				cursor.close();
			}
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;
		if(isStarted()) {
			super.deliverResult(cursor);
		}
		// The replaced cursor is closed only after the new one is delivered, and not when the same
		// cursor is delivered again, as onStartLoading does.
		if(oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}	
	
	public Exception getException() {
		return mException;
	}	
	
	public abstract Cursor loadData();

	public Cursor loadInBackground() {
		mException = null;
		try {
			Cursor cursor = loadData();
			if(cursor != null) {
				// getCount makes the cursor run its query now, on the background thread, not later
				// on the UI thread.
				cursor.getCount();
				cursor.registerContentObserver(mObserver);
			}
			return cursor;
		} catch (Exception e) {
			Logger.logWarnThrowable(TAG, "Exception loading data", e);
			mException = e;
		}
		// On failure the cursor already held is returned, so clients keep the old data.
		return mCursor;
	}	

	public void onCanceled(Cursor cursor) {
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}	
	
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if(mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}	
	
	protected void onStartLoading() {
		if(mCursor != null) {
			deliverResult(mCursor);
		}
		if(takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}	
	
	protected void onStopLoading() {
		cancelLoad();
	}

}
