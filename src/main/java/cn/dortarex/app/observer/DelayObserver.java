package cn.dortarex.app.observer;

import android.os.Handler;

import java.util.List;

/**
 * Class DelayObserver forwards changes after a fixed delay
 *
 */
public class DelayObserver extends ChangeObserver {
    
    private Handler handler;
    private long delayMillis;

    /**
     * @param milliseconds
     * @param handler a new Handler is used when null
     */
    public DelayObserver(int milliseconds, Handler handler) {
        this.delayMillis = milliseconds;
        this.handler = (handler == null ? new Handler() : handler);
    }
    
    private void forward(List changes) {
        log("Delayed", "forward");
        super.onChange(changes);
    }

    @Override
    public void onChange(List list) {
        log("Delayed", "receive changes " + list);
        if (delayMillis > 0) {
            log("Delayed", "delay " + delayMillis);
            // Each batch gets its own task, so batches are not merged; they are only moved later
            // in time.
            handler.postDelayed(new DelayTask(list), delayMillis);
        } else {
            forward(list);
        }
    }
    
    /**
     * Class DelayTask forwards the changes once the delay has passed
     *
     */
    private class DelayTask implements Runnable {

        private List list;
        /**
         * @param list
         */
        public DelayTask(List list) {
            this.list = list;
        }

        @Override
        public void run() {
            forward(list);
        }

    }

}
