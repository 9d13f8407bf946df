package cn.dortarex.ui.fragment.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import cn.dortarex.application.ECPApplication;

import java.util.List;

/**
 * 通话记录列表的Loader：系统通话记录与应用拨号记录合并后按时间倒序（PageRequest列表）
 */
public class CallLogLoader extends AsyncTaskLoader<List> {

    public static final String TAG = CallLogLoader.class.getSimpleName();

    private List mCallLogs;

    public CallLogLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(List callLogs) {
        this.mCallLogs = callLogs;

        if (isStarted()) {
            super.deliverResult(callLogs);
        }
    }

    @Override
    public List loadInBackground() {
        return ECPApplication.getInstance().getMergedSortedList();
    }

    @Override
    protected void onReset() {
        super.onReset();

        cancelLoad();

        mCallLogs = null;
    }

    @Override
    protected void onStartLoading() {
        if (mCallLogs != null) {
            deliverResult(mCallLogs);
        }

        if (takeContentChanged() || mCallLogs == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
