/*
 * Tracks live activities in a static stack so they can be finished together. After each push,
 * remove or finishAll it logs the count and stores it in the UI preferences. Only push creates the
 * stack, so the other methods expect a push to have run first.
 */
package cn.dortarex.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.dao.PrefsHelper;
import cn.dortarex.ui.MainActivity;

import com.android.external.base.util.Logger;

import java.util.Stack;

public final class ActivityStack {
    
    private static ActivityStack instance;
    private static Stack stack;

    private ActivityStack() {
        
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
    
    private void reportSize() {
        Logger.logTagged("appmanager", "activity size ==" + stack.size());
        PrefsHelper.UiPrefs.setActivityCount(ECPApplication.getInstance(), stack.size());
    }

    public void push(Activity value) {
        if (stack == null) {
            stack = new Stack();
        }
        stack.add(value);
        reportSize();
    }

    /**
     * Finishes all tracked activities, asks the system to kill background processes of
     * MainActivity's package, then exits the VM; any exception is printed and swallowed.
     */
    public void killApp(Context context) {
        try {
            finishAll();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            String packName = MainActivity.class.getPackage().getName();
            Logger.logTagged("appmanager", "packName " + packName);
            activityMgr.killBackgroundProcesses(packName);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAll() {
        int cache = stack.size();
        // The size is read once before the loop, and entries are finished in push order before the
        // stack is cleared.
        for (int i = 0; i < cache; i++) {
            if (stack.get(i) != null) {
                ((Activity) stack.get(i)).finish();
            }
        }
        stack.clear();
        reportSize();
    }

    public void remove(Activity value) {
        if (value != null) {
            stack.remove(value);
            value.finish();
        }
        reportSize();
    }

}
