package cn.dortarex.app.cache.core;

import cn.dortarex.app.cache.core.ChangeEvent.Action;
import cn.dortarex.util.ObservableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A HashMap that publishes a ChangeEvent to its subject after each change.
 */
public class ObservableMap {
    private Map map = new HashMap();
    private EventSubject subject = new EventSubject();

    private void publish(ChangeEvent.Action action, Object oldValue, Object newValue) {
        ChangeEvent value = new ChangeEvent();
        value.action = action;
        value.oldValue = oldValue;
        value.newValue = newValue;
        this.subject.onChange(value);
    }

    public ObservableList getSubject() {
        return this.subject;
    }

    public Object get(Object key) {
        return this.map.get(key);
    }

    public Object put(Object key, Object value) {
        Object old = this.map.put(key, value);
        // Also reports add when the key was present with a null value, since put returns null
        // then.
        this.publish((old == null ? Action.add : Action.update), old, value);
        return old;
    }

    public List values() {
        return new ArrayList(this.map.values());
    }

    /**
     * Publishes an update with the same old and new value, with no change to the map.
     */
    public void touch(Object value) {
        this.publish(Action.update, value, value);
    }

    public Object remove(Object key) {
        Object old = this.map.remove(key);
        // No event is sent when the key was absent.
        if (old != null) {
            this.publish(Action.remove, old, null);
        }
        return old;
    }

    /**
     * Sends one reset event even when the map was already empty.
     */
    public void clear() {
        this.map.clear();
        this.publish(Action.reset, null, null);
    }
}
