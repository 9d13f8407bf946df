/*
 * Static helpers for measuring text, converting dp to pixels with the system display density, and
 * debouncing clicks through one shared timestamp.
 */
package cn.dortarex.util;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * View相关的工具函数
 * 
 * 
 */
@SuppressWarnings ("unused")
public class ScreenUtils
{
    private static long lastClickTime;
    
    // Read once from system resources when the class loads, so a later density change is not seen.
    private static final float density = Resources.getSystem()
        .getDisplayMetrics().density;
    
    public static float measureTextWidth(float textSize, String content)
    {
        float width = 0.0f;
        if (textSize < 0.0f)
        {
            return width;
        }
        
        if (content == null)
        {
            return width;
        }
        
        if (content.length() == 0)
        {
            return width;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The Paint width is passed through dpToPx, so it is scaled by density and rounded to an
        // int.
        return dpToPx(paint.measureText(content));
    }
    
    /** 将dp转换为px */
    public static int dpToPx(float dp)
    {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.5, which becomes 15.
        return (int)(dp * density + 0.5f);
    }
    
    
    /**
     * 判断是否快速点击
     */
    public static boolean isFastClick()
    {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        
        // Example: clicks at 1000, 1100 and 1300 ms give 1100 as fast, leaving the timestamp at
        // 1000, so 1300 (300 ms later) counts as not fast. A zero or negative gap also counts as
        // not fast.
        boolean isFastClick = (0 < timeD && timeD < 250);
        if (!isFastClick)
        {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }
    
}
