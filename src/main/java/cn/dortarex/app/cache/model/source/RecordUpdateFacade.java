/*
 * Forwards record writes and deletes to the RecordUpdate given at construction.
 */
package cn.dortarex.app.cache.model.source;

import java.util.List;

/**
 * 记录更新外观类。
 * 内部持有 RecordUpdate 并将调用转发给它。
 */
public class RecordUpdateFacade {

    private RecordUpdate update;

    public RecordUpdateFacade(RecordUpdate update) {
        this.update = update;
    }

    /**
     * 更新记录。
     * @param r 要更新的记录
     * @return 更新后的记录
     */
    public BaseRecord updateRecord(BaseRecord r) {
       // Calls persistRecord directly, so an override of updateRecord in the wrapped object is not
       // reached; with BaseRecordUpdate's own updateRecord the result is the same.
       return update.persistRecord(r);
    }

    /**
     * 批量更新记录。
     * 调用 persistRecords。
     * @param records 要更新的记录列表
     * @return 更新后的记录列表
     */
    public List updateRecords(List records) {
        return update.persistRecords(records);
    }

    /**
     * 删除记录。
     * @param key 要删除的记录键
     */
    public void deleteRecord(String key) {
        update.deleteRecord(key);
    }

    /**
     * 同步键列表。
     * @param keys 要同步的键列表
     */
    public void syncKeys(List keys) {
        // The wrapped object decides whether this is one batch call or a loop over deleteRecord.
        update.syncKeys(keys);
    }

}
