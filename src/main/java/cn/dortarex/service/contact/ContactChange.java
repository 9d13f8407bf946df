/*
 * Watches the system Contacts provider and forwards each change to a ChangeManager built from the
 * observer and the two refresh intervals. startup keeps the application context and registers the
 * ContentObserver on the contacts URI, including descendant URIs. shutdown unregisters it and
 * clears the context, so calling shutdown twice, or before startup, does nothing.
 */
package cn.dortarex.service.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import cn.dortarex.app.observer.ChangeManager;
import cn.dortarex.app.observer.Observer;

public class ContactChange {
    private Context context;
    ChangeManager changeManager;
    private ContentObserver contentObserver;

    public ContactChange(Observer observer, int longRefresh, int tempRefresh) {
        changeManager = new ChangeManager(observer, longRefresh, tempRefresh, new Handler());
        // new Handler() binds to the constructing thread's Looper, so that thread must have one,
        // and onChange callbacks are delivered on it.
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
            this.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
        }
    }
}
