/*
 * Throttles change batches with a leading forward and a trailing flush. The first batch passes
 * through at once and opens a window of delayMillis, and batches that arrive during the window are
 * collected. A FlushTask posted on the handler ends the window and forwards the collected batch,
 * if there is one. Both onChange and flush synchronize on the instance.
 */
package cn.dortarex.app.observer;

import android.os.Handler;

import java.util.List;

/**
 * Class DelayAccumulator defines accumulator with delay&reset
 *
 */
public class DelayAccumulator extends ChangeObserver {

    private int delayMillis;
    private boolean accumulating;
    private List pending;
    
    private Handler handler;
    
    /**
     * @param milliseconds
     */
    public DelayAccumulator(int milliseconds) {
        this(milliseconds, null);
    }
    
    /**
     * @param milliseconds
     * @param handler a new Handler is used when null
     */
    public DelayAccumulator(int milliseconds, Handler handler) {
        this.delayMillis = milliseconds;
        this.handler = (handler == null ? new Handler() : handler);
    }
    
    /**
     * Ends the accumulation window and forwards what was collected in it.
     */
    synchronized final void flush() {
        this.accumulating = false;
        List changes = takePending();
        log("Accumulate", "timeout changes " + changes);
        if (changes != null) {
            log("Accumulate", "forward");
            super.onChange(changes);
        }
    }
    
    /**
     * The first list of a window is kept and later lists are appended to it, so the caller's list
     * grows.
     */
    private void accumulate(List changes) {
        if (pending == null) {
            pending = changes;
        } else {
            pending.addAll(changes);
        }
    }
    
    private List takePending() {
        List result = pending;
        pending = null;
        return result;
    }
    
    @Override
    public synchronized void onChange(List changes) {
        log("Accumulate", "receive changes " + changes);
        if (accumulating) {
            log("Accumulate", "accumulate");
            accumulate(changes);
        } else {
            log("Accumulate", "forward / wait accumulation");
            super.onChange(changes);
            accumulating = true;
            // Example with 500 ms: [a] at 0 is forwarded, [b] at 100 and [c] at 300 are collected,
            // and [b, c] is forwarded at 500.
            handler.postDelayed(new FlushTask(this), delayMillis);
        }
    }

}
