/*
 * Runs a full contact read into the database and applies contact change lists. start marks the
 * sink as syncing and lets ContactManager.listContacts feed every contact through a
 * SyncResultWrapper around a ContactSyncer. It then clears the syncing mark. applyChanges hands
 * its lists to a new SyncHelper.
 */
package cn.dortarex.app.data.cache.sync;

import android.content.Context;

import cn.dortarex.app.cache.calllog.ContactManager;
import cn.dortarex.app.cache.calllog.OperationException;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.sync.batch.EntitySink;
import cn.dortarex.app.data.cache.sync.syncer.ContactSyncer;

import java.util.List;

/**
 * 该类将执行从通讯录读取并同步到数据库的工作
 */
public class SyncLauncher {

    private EntitySink syncer;
    private RecordQuery source;

    /**
     * creator
     * @param syncer 存储接口
     * @param source 查询接口
     */
    public SyncLauncher(EntitySink syncer, RecordQuery source) {
        this.syncer = syncer;
        this.source = source;
    }

    /**
     * 执行一次从通讯录读取并同步到数据库的工作
     * @param context 上下文环境
     */
    public void start(Context context) {
        try {
            // The flag is set before reading and cleared only when listContacts returns without
            // throwing. An OperationException is printed and start returns normally.
            syncer.syncState(true);
            ContactManager manager = new ContactManager(context);
            SyncResultWrapper wrapper = new SyncResultWrapper(new ContactSyncer(context, source, syncer));
            manager.listContacts(wrapper);
            syncer.syncState(false);
        } catch (OperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将通讯录更改同步到数据库
     * @param context 上下文环境
     * @param removed 需要删除的联系人
     * @param adding 需要新增的联系人
     */
    public void applyChanges(Context context, List removed, List adding) {
        // Builds a new helper for each call, sharing this launcher's sink.
        SyncHelper helper = new SyncHelper(context, syncer);
        helper.applyChanges(removed, adding);
    }
}
