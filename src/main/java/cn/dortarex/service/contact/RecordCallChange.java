/*
 * Watches the system call log and passes each change to a ChangeManager built from the observer
 * and the two refresh intervals. startup keeps the application context and registers on the call
 * log URI, including descendants. shutdown unregisters and clears the context, so repeated
 * shutdown calls do nothing.
 */
package cn.dortarex.service.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.CallLog;

import cn.dortarex.app.observer.ChangeManager;
import cn.dortarex.app.observer.Observer;

public class RecordCallChange {
    private Context context;
    ChangeManager changeManager;
    private ContentObserver contentObserver;

    public RecordCallChange(Observer observer, int longRefresh, int tempRefresh) {
        // Both Handlers bind to the constructing thread's Looper, so this constructor must run on
        // a thread that has one.
        changeManager = new ChangeManager(observer, longRefresh, tempRefresh, new Handler());
        contentObserver = new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                changeManager.change(selfChange);
            }
        };
    }

    public void internalChanging(boolean internal) {
        changeManager.internalChange(internal, false);
    }

    public void shutdown() {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            context = null;
        }
    }

    public void startup(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, contentObserver);
        }
    }
}
