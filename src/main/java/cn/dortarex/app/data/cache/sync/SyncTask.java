/*
 * Runs a full call-log read into the database. The sink is marked as syncing, and
 * CallLogReader.read feeds each record through a SyncResultCallback around a RecordSyncer. The
 * mark is then cleared.
 */
package cn.dortarex.app.data.cache.sync;

import android.content.Context;

import cn.dortarex.app.cache.calllog.CallLogReader;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.sync.batch.RecordSink;
import cn.dortarex.app.data.cache.sync.syncer.RecordSyncer;

/**
 * 该类将执行从通话记录读取并同步到数据库的工作
 */
public class SyncTask {

    private RecordSink syncer;
    private RecordQuery source;

    /**
     * creator
     *
     * @param syncer 存储接口
     * @param source 查询接口
     */
    public SyncTask(RecordSink syncer, RecordQuery source) {
        this.syncer = syncer;
        this.source = source;
    }

    /**
     * 执行一次从通话记录读取并同步到数据库的工作
     *
     * @param context 上下文环境
     */
    public void start(Context context) {
        try {
            syncer.syncState(true);
            CallLogReader reader = new CallLogReader(context);
            SyncResultCallback callback = new SyncResultCallback(new RecordSyncer(context, source, syncer));
            reader.read(callback);
            // Reached only when read returns normally. Any Exception is printed, and start returns
            // without reaching this line.
            syncer.syncState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
