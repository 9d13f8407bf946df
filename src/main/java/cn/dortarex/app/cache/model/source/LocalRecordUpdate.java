/*
 * Routes deletions to CallLogStore for the current session account, while writes pass records
 * through unchanged. syncKeys replaces the base class's per-key loop with one batch delete.
 */
package cn.dortarex.app.cache.model.source;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.model.dao.CallLogStore;

import java.util.List;

/**
 * 本地记录更新实现。
 * 继承自 BaseRecordUpdate，删除操作交给 CallLogStore 处理。
 */
public class LocalRecordUpdate extends BaseRecordUpdate {

    /**
     * 删除记录。
     * @param key 要删除的记录键
     */
    @Override
    public void deleteRecord(String key) {
        // Uses the application instance and the account from Session.getInstance() at the time of
        // the call.
        CallLogStore.deleteByUserAndMd5(ECPApplication.getInstance(), Session.getInstance().getAccount(), key);
    }

    /**
     * 持久化记录。
     * 直接返回记录。
     * @param r 记录
     * @return 原记录
     */
    @Override
    public BaseRecord persistRecord(BaseRecord r) {
        return r;
    }

    /**
     * 同步键列表（批量删除）。
     * @param keys 要同步的键列表
     */
    @Override
    public void syncKeys(List keys) {
        CallLogStore.deleteBatch(ECPApplication.getInstance(), Session.getInstance().getAccount(), keys);
    }

}
