/*
 * Adapts call-log read callbacks to a RecordSync. A record whose key is pending is updated under
 * its stored uid and any other record is saved. onComplete passes the leftover uids to loadRecords
 * before calling flush.
 */
package cn.dortarex.app.data.cache.sync;

import cn.dortarex.app.cache.calllog.ResultListener;
import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.data.cache.sync.syncer.RecordSync;

import java.util.ArrayList;
import java.util.Map;

/**
 * 适配器，将通话记录读取功能的回调适配进数据库存储接口
 */
public class SyncResultCallback implements ResultListener {

    RecordSync searchHandler;
    /**
     * Maps record keys to uid strings, read once from getCounts. Matched keys are removed, so the
     * entries left at the end are ones no record matched.
     */
    Map pendingMap;

    /**
     * creator
     *
     * @param searchHandler 记录同步接口
     */
    SyncResultCallback(RecordSync searchHandler) {
        this.searchHandler = searchHandler;
        pendingMap = searchHandler.getCounts();
    }

    /**
     * 当完成一次读取时做的收尾操作，如将剩余未同步的通话记录全部同步到数据库
     */
    @Override
    public void onComplete() {
        if (pendingMap != null && !pendingMap.isEmpty()) {
            searchHandler.loadRecords(new ArrayList(pendingMap.values()));
        }
        searchHandler.flush();
    }

    @Override
    public void onResult(PageRequest record) {
        if (record != null) {
            String key = searchHandler.getRecordKey(record);
            String uid = null;
            if (pendingMap != null) {
                uid = (String) pendingMap.remove(key);
            }
            if (uid != null) {
                searchHandler.updateRecord(uid, record);
            } else {
                // The flag is true only once nothing is pending. For example, while k2 is still
                // pending, a record keyed k3 calls saveRecord(false, record).
                searchHandler.saveRecord(
                        pendingMap == null || pendingMap.isEmpty(), record);
            }
        }
    }
}
