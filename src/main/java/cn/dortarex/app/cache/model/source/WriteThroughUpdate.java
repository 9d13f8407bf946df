/*
 * Hands each persisted record to ContactStore.handleSyncEvent before returning it, so
 * updateRecord, updateRecords and persistRecords all trigger that call once per record.
 */
package cn.dortarex.app.cache.model.source;

import cn.dortarex.model.dao.ContactStore;

/**
 * 带同步处理的更新实现。
 * 继承自 BaseRecordUpdate，持久化时交给 ContactStore.handleSyncEvent 处理。
 */
public class WriteThroughUpdate extends BaseRecordUpdate {

    /**
     * 持久化记录。
     * 先交给 ContactStore 处理，再返回原记录。
     * @param r 要持久化的记录
     * @return 原记录
     */
    @Override
    public BaseRecord persistRecord(BaseRecord r) {
        ContactStore.handleSyncEvent(r);
        return r;
    }

}
