/*
 * Schedules relogins on the main thread with a growing delay and keeps at most one pending. init
 * must run before start, because start uses the handler without a null check.
 */
package cn.dortarex.client;

import android.content.Context;
import android.os.Handler;

import com.android.external.base.util.Logger;

/**
 * 断线后重新登录：start 按已重试的次数延后一次重新登录，连接上后 reset 清零。
 */
class ReconnectTimer {
    private static final long STEP = 10000L;
    private static final int MAX_STEPS = 6;

    private final ConnectionManager client;
    private Handler handler;
    private int attempts = 0;

    private final Runnable reloginTask = new Runnable() {
        @Override
        public void run() {
            relogin();
        }
    };

    ReconnectTimer(ConnectionManager client) {
        this.client = client;
    }

    void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    void start() {
        // The delay grows by ten seconds per earlier attempt and stops at sixty. Attempt counts 0,
        // 1 and 6 or more give 0, 10000 and 60000 ms.
        long delay = Math.min(attempts, MAX_STEPS) * STEP;
        attempts++;
        Logger.logTagged("ECPReconnectTimer", "relogin after " + delay);
        handler.removeCallbacks(reloginTask);
        handler.postDelayed(reloginTask, delay);
    }

    void relogin() {
        cancel();
        client.autoLoginLastUser();
    }

    /**
     * Only the count is cleared; a relogin already scheduled still runs.
     */
    void reset() {
        attempts = 0;
    }

    void cancel() {
        if (handler != null) {
            handler.removeCallbacks(reloginTask);
        }
    }

    void release() {
        cancel();
    }
}
