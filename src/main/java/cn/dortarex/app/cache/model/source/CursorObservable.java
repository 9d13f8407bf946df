/*
 * Fans each CursorObserver callback out to every observer held by the ObservableList base, in its
 * iteration order. Because it is a CursorObserver itself, one instance can be registered inside
 * another. NoopCursorObserver provides empty callbacks, so subclasses override only what they
 * need.
 */
package cn.dortarex.app.cache.model.source;

import cn.dortarex.util.ObservableList;

import java.util.Iterator;

/**
 * 游标观察者容器。
 * 管理多个 CursorObserver 实例，并分发通知。
 * 当游标变化或数据更新时，通知所有注册的观察者。
 */
public class CursorObservable extends ObservableList implements CursorObserver {

    /**
     * 通知游标变化。
     * @param cursor 新位置
     */
    @Override
    public void onCursorChange(int cursor) {
        Iterator iterator = this.getObservers().iterator();

        while (iterator.hasNext()) {
            // Every registered observer must be a CursorObserver, or this cast throws
            // ClassCastException.
            CursorObserver observer = (CursorObserver) iterator.next();
            observer.onCursorChange(cursor);
        }

    }

    /**
     * 通知数据更新。
     * @param record 更新的记录
     */
    @Override
    public void onDataUpdate(BaseRecord record) {
        Iterator iterator = this.getObservers().iterator();

        while (iterator.hasNext()) {
            CursorObserver observer = (CursorObserver) iterator.next();
            observer.onDataUpdate(record);
        }

    }
    
    /**
     * 空操作的游标观察者。
     * 不执行任何操作，供子类按需覆盖。
     */
    public static class NoopCursorObserver implements CursorObserver {

        /**
         * 游标变化时空处理。
         * @param position 新位置
         */
        @Override
        public void onCursorChange(int position) {
        }

        /**
         * 数据更新时空处理。
         * @param record 更新的记录
         */
        @Override
        public void onDataUpdate(BaseRecord record) {
        }
        
    }

}
