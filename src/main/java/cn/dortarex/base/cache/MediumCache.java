/*
 * Thread-pool executor that passes 5 and 3000 ms to createPool on construction.
 */
package cn.dortarex.base.cache;

import com.android.external.base.core.task.ThreadPoolTaskExecutor;

public class MediumCache extends ThreadPoolTaskExecutor
{
    private static int maxSize = 5;
    
    private static long timeoutMillis = 3 * 1000;
    
    public MediumCache()
    {
        createPool(maxSize, timeoutMillis);
    }
}
