/*
 * Extends CallRecords with a table of RecordUpdate objects keyed by (source id, type id), filled
 * once in the constructor for types 64, 512, 1024, 2048 and 1. getUpdate looks in the superclass
 * first and falls back to this table. init also reads through getUpdate, so within each type the
 * entries must be stored in order: source 4 before 5, and 5 and 2 before the source 6 chain. Each
 * TextFilter gets the shared Dispatcher.
 */
package cn.dortarex.service.contact;

import android.util.Pair;

import cn.dortarex.app.pinyin.ChainFilter;
import cn.dortarex.app.pinyin.TextFilter;
import cn.dortarex.app.cache.model.source.LocalRecordUpdate;
import cn.dortarex.app.cache.model.source.PassThroughUpdate;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.model.source.WriteThroughUpdate;
import cn.dortarex.app.cache.pinyin.notification.Dispatcher;
import cn.dortarex.app.cache.query.CallRecords;

import java.util.HashMap;
import java.util.Map;

public class CoreContactAccess extends CallRecords {
    /**
     * Keys are android.util.Pair objects of boxed ints. Pair equality compares both members, so a
     * fresh Pair built for a lookup finds the stored entry.
     */
    private Map updates;

    public CoreContactAccess(Dispatcher dispatcher) {
        super(true, null);
        this.updates = new HashMap();
        init(dispatcher);
    }

    /**
     * Returns null when no entry was stored for this pair.
     */
    private RecordUpdate getUpdateInternal(int queryId, int typeId) {
        return (RecordUpdate) updates.get(new Pair(queryId, typeId)); 
    }

    // per type: source 5 aliases source 4, source 6 chains sources 1, 5 and (where present) 2
    private void init(Dispatcher dispatcher) {
        putUpdateInternal(4, 64, new TextFilter(64, dispatcher));
        putUpdateInternal(5, 64, getUpdate(4, 64));
        // The source 1 member is fetched through getUpdate from the superclass, since init never
        // stores a source 1 entry itself.
        putUpdateInternal(6, 64, new ChainFilter(true, new RecordUpdate[] {
            getUpdate(1, 64),
            getUpdate(5, 64)
        }));
        
        putUpdateInternal(4, 512, new TextFilter(512, dispatcher));
        putUpdateInternal(5, 512, getUpdate(4, 512));
        putUpdateInternal(6, 512, new ChainFilter(true, new RecordUpdate[] {
            getUpdate(1, 512),
            getUpdate(5, 512)
        }));
        
        putUpdateInternal(4, 1024, new TextFilter(1024, dispatcher));
        putUpdateInternal(5, 1024, getUpdate(4, 1024));
        // This entry must be stored before the chain below reads it back through getUpdate.
        putUpdateInternal(2, 1024, new WriteThroughUpdate());
        putUpdateInternal(6, 1024, new ChainFilter(new RecordUpdate[]{
                getUpdate(1, 1024),
                getUpdate(5, 1024),
                getUpdate(2, 1024)
        }));
        
        putUpdateInternal(4, 2048, new TextFilter(2048, dispatcher));
        putUpdateInternal(5, 2048, getUpdate(4, 2048));
        putUpdateInternal(2, 2048, new PassThroughUpdate());
        putUpdateInternal(6, 2048, new ChainFilter(new RecordUpdate[] {
            getUpdate(1, 2048),
            getUpdate(5, 2048),
            getUpdate(2, 2048)
        }));
        
        putUpdateInternal(4, 1, new TextFilter(1, dispatcher));
        putUpdateInternal(5, 1, getUpdate(4, 1));
        putUpdateInternal(2, 1, new LocalRecordUpdate());
        putUpdateInternal(6, 1, new ChainFilter(new RecordUpdate[] {
            getUpdate(1, 1),
            getUpdate(5, 1),
            getUpdate(2, 1)
        }));
     }

    private void putUpdateInternal(int updateSrcId, int typeId, RecordUpdate update) {
        updates.put(new Pair(updateSrcId, typeId), update);
    }

    /**
     * Superclass entries take priority: a non-null super result for the same pair hides the local
     * entry.
     */
    @Override
    public RecordUpdate getUpdate(int updateSrcId, int typeId) {
        RecordUpdate update = super.getUpdate(updateSrcId, typeId);
        return update != null ? update : getUpdateInternal(updateSrcId, typeId);
    }
}
