/*
 * One lazily built manager holds three pools, each created by its getter on first use and dropped
 * by clear. All getters and clear lock the manager, so a pool is never built twice and never
 * handed out while clear is running.
 */
package cn.dortarex.base.cache;

import com.android.external.base.core.task.TaskExecutor;
import com.android.external.base.core.task.ThreadPoolTaskExecutor;

/**
 * Holds the shared executor pools, each created on first use: the large pool runs background
 * actions, the medium pool primary tasks and the small pool secondary (background) tasks.
 */
public class ExecutorManager
{
    private static ExecutorManager instance;
    
    private LargeCache largeCache;
    
    private MediumCache mediumCache;
    
    private SmallCache smallCache;
    
    public static synchronized ExecutorManager getInstance()
    {
        if (instance == null)
        {
            instance = new ExecutorManager();
        }
        return instance;
    }
    
    public synchronized TaskExecutor getExecutor()
    {
        if (largeCache == null)
        {
            largeCache = new LargeCache();
        }
        return largeCache;
    }
    
    public synchronized ThreadPoolTaskExecutor getPrimaryExecutor()
    {
        if (mediumCache == null)
        {
            mediumCache = new MediumCache();
        }
        return mediumCache;
    }
    
    public synchronized ThreadPoolTaskExecutor getSecondaryExecutor()
    {
        if (smallCache == null)
        {
            smallCache = new SmallCache();
        }
        return smallCache;
    }
    
    /**
     * Shuts every pool down; the next getter creates a new one.
     */
    public synchronized void clear()
    {
        // Callers still holding a pool from before clear keep the shut-down one; only later getter
        // calls get a fresh pool.
        if (largeCache != null)
        {
            largeCache.shutdownAndClear();
            largeCache = null;
        }
        if (mediumCache != null)
        {
            mediumCache.shutdownAndClear();
            mediumCache = null;
        }
        if (smallCache != null)
        {
            smallCache.shutdownAndClear();
            smallCache = null;
        }
    }
}
