package cn.dortarex.app.cache;

import cn.dortarex.app.cache.core.ChangeEvent;
import cn.dortarex.app.cache.core.ChangeListener;

/**
 * Relays every change event it receives to the owning cache, unchanged.
 */
class ForwardingObserver implements ChangeListener {
    final IndexedCache owner;

    ForwardingObserver(IndexedCache owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(ChangeEvent event) {
        owner.onChange(event);
    }
}
