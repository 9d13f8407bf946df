/*
 * View helpers: dp conversion from the application's display metrics, measuring the widest item of
 * a ListAdapter, setting a background across API levels, and jumping a ListView to its top.
 */
package cn.dortarex.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.dortarex.application.ECPApplication;

/**
 * View 常用的辅助工具类
 * 
 * 
 */
public class ViewUtils
{
    
    /**
     * Shared, lazily created parent passed to getView so items can build layout params; it is
     * never attached to a window.
     */
    static FrameLayout measureContainer;
    
    /** 将dp转换为px */
    public static int dpToPx(int dp)
    {
        DisplayMetrics metrics = ECPApplication.getInstance()
            .getResources()
            .getDisplayMetrics();
        // Example: 8 dp at density 2.0 gives 16.5, which truncates to 16.
        return (int)(dp * metrics.density + 0.5);
    }
    
    /**
     * for list view adapter, measure the max width of one item
     */
    public static int measureMaxWidth(ListAdapter listAdapter)
    {
        // UNSPECIFIED specs let each item report its natural size, unconstrained by any parent.
        final int widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        
        int count = listAdapter.getCount();
        
        int viewType = 0;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        
        if (measureContainer == null)
        {
            measureContainer = new FrameLayout(ECPApplication.getInstance());
        }
        for (int i = 0; i < count; i++)
        {
            itemType = listAdapter.getItemViewType(i);
            // A recycled view is only passed back for the same view type. Example: types 0, 0, 1
            // reuse the view for item 1, but pass null for item 2.
            if (itemType != viewType)
            {
                viewType = itemType;
                itemView = null;
            }
            // Reusing itemView as convertView avoids inflating a view per row; the returned view
            // must never be null.
            itemView = listAdapter.getView(i, itemView, measureContainer);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
    
    @TargetApi(16)
    @SuppressWarnings ("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable)
    {
        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (SdkUtils.isSdkAtLeast(16))
        {
            view.setBackground(drawable);
        }
        else
        {
            view.setBackgroundDrawable(drawable);
        }
    }
    
    /**
     * 滚动到最上方
     */
    public static void scrollToTop(ListView listView)
    {
        
        // Below API 16 it selects row 0 and then sends a cancel event. Otherwise a synthetic down
        // and up at (0,0) is dispatched first, to interrupt any scroll in progress before jumping
        // to row 0.
        if (android.os.Build.VERSION.SDK_INT < 16)
        {
            listView.setSelection(0);
            listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
        else
        {
            listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            listView.setSelection(0);
        }
    }
    
}
