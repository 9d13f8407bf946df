package cn.dortarex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows text briefly, reusing the one shared toast in ToastUtil so a new message replaces the
 * visible one instead of queueing behind it.
 */
class ShortToastTask implements Runnable
{
    private final String text;
    
    private final Context context;
    
    ShortToastTask(String text, Context context)
    {
        this.text = text;
        this.context = context;
    }
    
    @Override
    public void run()
    {
        if (ToastUtil.toast != null)
        {
            ToastUtil.toast.setText(text);
            ToastUtil.toast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            ToastUtil.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        ToastUtil.toast.show();
    }
}
