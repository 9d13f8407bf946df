/*
 * Thread-pool executor that passes 3 and 30000 ms to createPool on construction.
 */
package cn.dortarex.base.cache;

import com.android.external.base.core.task.ThreadPoolTaskExecutor;

public class SmallCache extends ThreadPoolTaskExecutor
{
    private static int maxSize = 3;
    
    private static long timeoutMillis = 30 * 1000;
    
    public SmallCache()
    {
        createPool(maxSize, timeoutMillis);
    }
}
