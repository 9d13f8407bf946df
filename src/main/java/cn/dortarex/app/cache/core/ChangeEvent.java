package cn.dortarex.app.cache.core;

/**
 * Describes one change: remove carries only oldValue, reset carries neither value.
 */
public class ChangeEvent {
    public Object oldValue;
    public Object newValue;
    public Action action;

    public enum Action {
        add,
        remove,
        update,
        reset
    }
}
