/*
 * Shows a string resource as a long toast, reusing the shared ToastUtil.toast so the new text
 * replaces the one showing instead of queuing another. Toast calls need a Looper thread, so this
 * should be posted to the UI thread.
 */
package cn.dortarex.util;

import android.content.Context;
import android.widget.Toast;

class LongResToastTask implements Runnable
{
    private final int resId;
    
    private final Context context;
    
    LongResToastTask(int resId, Context context)
    {
        this.resId = resId;
        this.context = context;
    }
    
    @Override
    public void run()
    {
        // After the first toast exists, only its text and duration change; the context passed here
        // is then unused.
        if (ToastUtil.toast != null)
        {
            ToastUtil.toast.setText(resId);
            ToastUtil.toast.setDuration(Toast.LENGTH_LONG);
        }
        else
        {
            ToastUtil.toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        }
        ToastUtil.toast.show();
    }
}
