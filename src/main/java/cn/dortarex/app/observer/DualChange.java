package cn.dortarex.app.observer;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class DualChange defines dual change detector
 */
public abstract class DualChange {
    
    private AtomicBoolean changing = new AtomicBoolean(false);

    public DualChange() {
    }
    
    /**
     * Reports an external change; ignored while an internal change is in progress.
     *
     * @param change
     */
    public void change(Object change) {
        // Uses the flag set by internalChange to suppress external reports while an internal
        // change runs.
        if (!changing.get()) {
            dispatch(true, change);
        }
    }
    
    /**
     * @param external whether the change came from outside
     * @param change
     */
    protected abstract void dispatch(boolean external, Object change);
    
    /**
     * Marks the start or end of an internal change; the change is dispatched when it ends.
     *
     * @param changing
     * @param change
     */
    public void internalChange(boolean changing, Object change) {
        Log.d("DualChange", "internal changing: changing " + changing + " change " + change);
        // Sets the flag only when it differs from the requested state, so repeated start or end
        // calls do nothing extra.
        this.changing.compareAndSet(!changing, changing);
        // Only the end of an internal change is dispatched; the start only sets the flag.
        if (!changing) {
            dispatch(false, change);
        }
    }
    
}
