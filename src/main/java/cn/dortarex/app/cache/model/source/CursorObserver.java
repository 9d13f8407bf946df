package cn.dortarex.app.cache.model.source;

/**
 * 游标观察者接口。
 * 用于观察数据集的变化。
 */
public abstract interface CursorObserver {

    /**
     * 游标变化时的回调。
     * @param cursor 新游标位置
     */
    public abstract void onCursorChange(int cursor);

    /**
     * 数据更新时的回调。
     * @param record 更新的记录
     */
    public abstract void onDataUpdate(BaseRecord record);
    
}
