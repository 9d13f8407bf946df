/*
 * Watches a worker for read silence, with heartbeatSentAt as the shared state: zero means no
 * heartbeat is pending. Each run either sends a heartbeat and records when it was sent, or, once a
 * pending heartbeat has waited too long, disconnects the worker and reports the idle timeout to
 * its listener.
 */
package com.android.external.base.connection;

import android.os.SystemClock;

import java.util.TimerTask;

import com.android.external.base.util.Logger;

class IdleTimeoutTask extends TimerTask {
    final NioWorker connection;

    IdleTimeoutTask(NioWorker worker) {
        this.connection = worker;
    }

    @Override
    public void run() {
        long now = SystemClock.elapsedRealtime();
        if (this.connection.heartbeatSentAt == 0L) {
            // idleLimit is in seconds. With a value of 60, a heartbeat goes out once 60000 ms have
            // passed without a receive.
            if (now - this.connection.lastReceiveTime < this.connection.idleLimit * 1000L) {
                return;
            }

            this.connection.sendHeartbeat();
            this.connection.heartbeatSentAt = SystemClock.elapsedRealtime();
        } else {
            // A heartbeat that is still pending after 15000 ms ends the connection. Earlier runs
            // just return.
            if (now - this.connection.heartbeatSentAt < 15000L) {
                return;
            }

            Logger.logTagged("NioWorker", "reader idle timeout,need disconnect channel");
            this.connection.postDisconnect();
            this.connection.listener.onIdleTimeout();
        }

    }
}
