/*
 * Forwards each integer value from the cache source to its RecordStore's notifyCursorChange.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.IntObserver;

/**
 * CursorListener.java
 */
class CursorListener implements IntObserver {

    final RecordStore owner;

    CursorListener(RecordStore host) {
        owner = host;
    }

    @Override
    public void onValue(int argument) {
        owner.notifyCursorChange(argument);
    }

}
