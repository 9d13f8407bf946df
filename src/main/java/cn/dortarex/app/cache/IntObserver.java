package cn.dortarex.app.cache;

/**
 * Receives a single int value from a notifier.
 */
public interface IntObserver {
    void onValue(int value);
}
