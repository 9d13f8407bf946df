package cn.dortarex.app.cache.core;

/**
 * Called with each change published by an observable store.
 */
public interface ChangeListener {
    void onChange(ChangeEvent event);
}
