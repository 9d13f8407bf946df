package cn.dortarex.app.cache.model.source;

/**
 * 记录查找接口。
 * 定义了根据类型和键查找记录的标准方法。
 */
public abstract interface RecordFinder {

    /**
     * 查找记录。
     * @param key 记录键
     * @param type 记录类型
     * @return 找到的记录
     */
    public abstract BaseRecord findRecord(String key, int type);

}
