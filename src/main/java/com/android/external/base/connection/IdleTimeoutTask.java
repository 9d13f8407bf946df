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
        if (this.connection.silentTime == 0L) {
            if (now - this.connection.lastReceiveTime < this.connection.idleLimit * 1000L) {
                return;
            }

            this.connection.onStart();
            this.connection.silentTime = SystemClock.elapsedRealtime();
        } else {
            if (now - this.connection.silentTime < 15000L) {
                return;
            }

            Logger.logTagged("NioWorker", "reader idle timeout,need disconnect channel");
            this.connection.postDisconnect();
            this.connection.listener.onReady();
        }

    }
}
