package cn.dortarex.app.observer;

import android.os.SystemClock;

import java.util.List;

/**
 * Class PeriodObserver tracks whether the period has expired since the last expiry
 *
 */
public class PeriodObserver extends ChangeObserver {
    
    private long periodMillis;
    private long lastFiredMillis;

    /**
     * @param milliseconds
     */
    public PeriodObserver(int milliseconds) {
        this.periodMillis = (long) milliseconds;
    }
    
    /**
     * Passes changes to the next observer.
     * @param changes
     */
    protected void forward(List changes) {
        super.onChange(changes);
    }
    
    /**
     * Called for each change with whether the period had expired.
     * @param changes
     * @param timeout
     */
    protected void onPeriod(List changes, boolean timeout) {
        
    }

    @Override
    public void onChange(List changes) {
        long now = SystemClock.elapsedRealtime();
        boolean period = false;
        synchronized (this) {
            // The period needs strict passing; with period 1000 and a last fire at 5000, a change
            // at 6000 is dropped and one at 6001 passes. lastFiredMillis starts at 0, so the first
            // change passes once uptime exceeds the period.
            if (this.lastFiredMillis + this.periodMillis < now) {
                this.lastFiredMillis = now;
                period = true;
            }
        }
        log("Period", "receive period " + periodMillis + " expired " + period + " changes " + changes);
        onPeriod(changes, period);
    }

}
