package cn.dortarex.app.cache.model.source;

import java.util.List;

/**
 * 记录更新接口。
 * 定义了对缓存中记录进行更新的标准方法。
 * 支持单条/批量更新、删除、刷新等操作。
 * 通过 RecordUpdateFacade 转发调用。
 */
public abstract interface RecordUpdate {

    /**
     * 更新记录。
     * @param record 要更新的记录
     * @return 更新后的记录
     */
    public abstract BaseRecord updateRecord(BaseRecord record);

    /**
     * 批量更新记录。
     * @param records 要更新的记录列表
     * @return 更新后的记录列表
     */
    public abstract List updateRecords(List records);

    /**
     * 删除记录。
     * @param key 要删除的记录键
     */
    public abstract void deleteRecord(String key);

    /**
     * 批量刷新记录。
     * @param keys 记录键列表
     * @param flag 刷新标志
     */
    public abstract void refreshRecords(List keys, boolean flag);

    /**
     * 持久化单条记录。
     * @param record 记录
     * @return 持久化后的记录
     */
    public abstract BaseRecord persistRecord(BaseRecord record);

    /**
     * 持久化多条记录。
     * @param records 记录列表
     * @return 持久化后的记录列表
     */
    public abstract List persistRecords(List records);

    /**
     * 按键列表批量删除记录。
     * @param keys 记录键列表
     */
    public abstract void syncKeys(List keys);
}
