/*
 * Thread-pool executor that passes 100 and 3000 ms to createPool on construction.
 */
package cn.dortarex.base.cache;

import com.android.external.base.core.task.ThreadPoolTaskExecutor;

public class LargeCache extends ThreadPoolTaskExecutor
{
    private static int maxSize = 100;
    
    private static long timeoutMillis = 3 * 1000;
    
    public LargeCache()
    {
        createPool(maxSize, timeoutMillis);
    }
}
