/*
 * Delivers messages to the owning activity's onReceive on the Looper of the thread that constructs
 * the activity, and drops them once the activity is finishing.
 */
package cn.dortarex.app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Class ActivityHandler defines Activity UI Handler
 *
 */
class ActivityHandler extends Handler {
    
    final AppFragmentBaseActivity activity;
    
    /**
     * @param activity
     */
    ActivityHandler(AppFragmentBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            activity.onReceive(msg);
        }
    }

}
