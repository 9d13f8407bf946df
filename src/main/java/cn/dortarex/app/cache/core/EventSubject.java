package cn.dortarex.app.cache.core;

import cn.dortarex.util.ObservableList;

import java.util.List;

/**
 * Both a listener and a list of listeners, so subjects can be chained.
 */
public class EventSubject extends ObservableList implements ChangeListener {

    @Override
    public void onChange(ChangeEvent event) {
        for (ChangeListener o : (List<ChangeListener>) this.getObservers(false)) {
            o.onChange(event);
        }
    }
}
