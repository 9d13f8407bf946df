package cn.dortarex.ui.widget;

/**
 * Callbacks for gestures on an image. None of them take arguments.
 */
public interface ImageGestureListener {

    /**
     * Notified when a long press occurs.
     */
    public void onImageGestureLongPress();
    
    /**
     * Notified when a single tap is confirmed.
     */
    public void onImageGestureSingleTapConfirmed();
    
    /**
     * Notified when a fling down motion occurs.
     */
    public void onImageGestureFlingDown();
}
