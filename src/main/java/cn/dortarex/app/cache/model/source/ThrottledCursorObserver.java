/*
 * Wraps a CursorObserver so that cursor changes reach it only after the cursor has advanced at
 * least minInterval past the last forwarded position, while data updates always pass straight
 * through.
 */
package cn.dortarex.app.cache.model.source;

/**
 * 节流游标观察者。
 * 继承自 NoopCursorObserver，实现节流功能。
 * 游标移动达到指定步数时才通知实际观察者；数据更新直接转交。
 */
public class ThrottledCursorObserver extends CursorObservable.NoopCursorObserver {

    private CursorObserver observer;  // 实际观察者
    private int minInterval;         // 最小通知步数
    private int lastCursor;           // 上一次游标位置

    public ThrottledCursorObserver(CursorObserver observer, int minInterval, int cursor) {
        this.observer = observer;
        this.minInterval = minInterval;
        this.lastCursor = cursor;
    }

    @Override
    public void onCursorChange(int newCursor) {
        // The difference is signed, so backward moves never notify. For example, with lastCursor
        // 10 and minInterval 5, cursor 14 is dropped and 15 is forwarded and becomes the new
        // baseline.
        if (newCursor - this.lastCursor >= this.minInterval) {
            this.lastCursor = newCursor;
            this.observer.onCursorChange(newCursor);
        }
    }

    @Override
    public void onDataUpdate(BaseRecord record) {
        this.observer.onDataUpdate(record);
    }
}
