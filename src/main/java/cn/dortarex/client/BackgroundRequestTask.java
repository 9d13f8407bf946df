/*
 * Runs Remote requests on a background pool built in the constructor; execute passes each Remote
 * and its getWhat key to a new CoreActionFactory along with this pool.
 */
package cn.dortarex.client;

import cn.dortarex.service.Remote;
import cn.dortarex.service.core.action.CoreActionFactory;

import com.android.external.base.core.task.PriorityTaskExecutor;

public class BackgroundRequestTask extends PriorityTaskExecutor {

    private static int priority = 3;
    private static long timeout = 30000L;

    public BackgroundRequestTask() {
        createPool(priority, timeout);
    }

    public void execute(Remote remote) {
        new CoreActionFactory().executeBackgroudForPriority(remote.getWhat(), remote, this);
    }
}
