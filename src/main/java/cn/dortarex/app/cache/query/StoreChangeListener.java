/*
 * Passes each cache change event to its RecordStore's onChange, casting both values to
 * AbstractQueryResult, so event values must be of that type.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.core.ChangeEvent;
import cn.dortarex.app.cache.core.ChangeListener;

class StoreChangeListener implements ChangeListener {

    final RecordStore owner;

    StoreChangeListener(RecordStore host) {
        owner = host;
    }

    @Override
    public void onChange(ChangeEvent argument) {
        owner.onChange(argument.action, (AbstractQueryResult) argument.newValue, (AbstractQueryResult) argument.oldValue);
    }

}
