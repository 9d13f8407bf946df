/*
 * Pushes call-record changes to a RecordSink: each deleted PageRequest goes to syncRemove, then
 * each added one goes to syncAdd. Null or empty lists are skipped.
 */
package cn.dortarex.app.data.cache.sync;

import android.content.Context;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.sync.batch.RecordSink;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类将执行对通话记录的操作
 */
public class SyncApplier {

    public Context context;
    /**
     * Target of every sync call; the constructor sets it once and nothing here replaces it.
     */
    private RecordSink syncer;

    /**
     * creator
     *
     * @param context 上下文环境
     * @param syncer  存储接口
     */
    public SyncApplier(Context context, RecordSink syncer) {
        this.context = context;
        this.syncer = syncer;
    }

    /**
     * 将更改同步到存储
     *
     * @param deleted 需要删除的记录
     * @param added   需要新增的记录
     */
    public void applyChanges(List deleted, List added) {

        // there wont be updated list
        List updated = new ArrayList();

        if (deleted != null && !deleted.isEmpty()) {
            // The raw lists are cast to List<PageRequest>, so an element of another type fails
            // with ClassCastException when the loop reads it.
            for (PageRequest data : (List<PageRequest>) deleted) {
                syncer.syncRemove(data);
            }
        }
        // Removals run first, so a record present in both lists is removed and then added again.
        if (added != null && !added.isEmpty()) {
            for (PageRequest data : (List<PageRequest>) added) {
                syncer.syncAdd(data);
            }
        }
        if (updated != null && !updated.isEmpty()) {
            int idx1 = 0;
            int idx2;
            while (idx1 < updated.size()) {
                idx2 = idx1 + 1;
                PageRequest data = (PageRequest) updated.get(idx1);
                PageRequest temp = (PageRequest) updated.get(idx2);
                temp.setSessionToken(data.getSessionToken());
                syncer.syncUpdate(temp);
                idx1 = idx2 + 1;
            }
        }
    }
}
