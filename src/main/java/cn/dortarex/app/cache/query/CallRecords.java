/*
 * Holds the five record stores for call-related data and routes cache lookups to them by domain
 * and record type. Only domain 0x0001 is served; any other domain gets null from the getters and
 * is ignored by reset. The target flag given at construction decides, for every store alike, the
 * access flags, the index kinds and the filter each store passes to its cache.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.app.hashing.HashIndex;
import cn.dortarex.app.pinyin.DefaultRegistry;
import cn.dortarex.app.data.cache.filter.ReverseCountComparator;
import cn.dortarex.app.data.cache.filter.SameNameFilter;
import cn.dortarex.app.cache.model.BitFlags;
import cn.dortarex.app.cache.model.source.CacheAccess;
import cn.dortarex.app.cache.model.source.RecordFinder;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.RecordUpdate;

public class CallRecords implements CacheAccess {

    /**
     * Shared static arrays: for a given side the local and call sets hold the same keys, and
     * dialRecord reuses the call sets.
     */
    private static final KeyFlags[] eabIndexKinds = {new KeyFlags(0, 0x0002)};
    private static final KeyFlags[] padIndexKinds = {new KeyFlags(0, 0x0002)};
    private static final KeyFlags[] localInitIndexKinds = {new KeyFlags(0, 0x0001), new KeyFlags(2)};
    private static final KeyFlags[] localRespIndexKinds = {new KeyFlags(0, 0x0001), new KeyFlags(1)};
    private static final KeyFlags[] callInitIndexKinds = {new KeyFlags(0, 0x0001), new KeyFlags(2)};
    private static final KeyFlags[] callRespIndexKinds = {new KeyFlags(0, 0x0001), new KeyFlags(1)};

    private RecordStore local;
    private RecordStore callRecord;
    private RecordStore eabRecords;
    private RecordStore padRecords;
    private RecordStore dialRecord;
    private HashIndex phoneHash;

    public CallRecords(boolean target, RecordFinder init) {
        // Access flag 1 on the target side makes each RecordStore mark changed records refreshed,
        // and 0 leaves them as they are.
        int mod = target ? 1 : 0;
        local = new RecordStore(64, mod,
                target? localInitIndexKinds: localRespIndexKinds,
                target ? new SameNameFilter() : new ReverseCountComparator(), init);
        callRecord = new RecordStore(512, mod,
                target? callInitIndexKinds: callRespIndexKinds,
                target ? new SameNameFilter() : new ReverseCountComparator(), init);
        // On the target side the eab and pad stores get a null filter, so their cache is built
        // without a comparator.
        eabRecords = new RecordStore(1024, mod, eabIndexKinds,
                target ? null : new ReverseCountComparator(), init);
        padRecords = new RecordStore(2048, mod, padIndexKinds,
                target ? null : new ReverseCountComparator(), init);
        dialRecord = new RecordStore(1, mod,
                target? callInitIndexKinds: callRespIndexKinds,
                target ? new SameNameFilter() : new ReverseCountComparator(), init);
        phoneHash = new DefaultRegistry();
    }

    // Maps a record type to its store; unknown types yield null.
    private RecordStore access(int element) {
        RecordStore resolve;
        switch (element) {
            // Each type code is a distinct power of two: 1, 64, 512, 1024 and 2048.
            case 64:
                resolve = local;
                break;
            case 512:
                resolve = callRecord;
                break;
            case 1:
                resolve = dialRecord;
                break;
            case 1024:
                resolve = eabRecords;
                break;
            case 2048:
                resolve = padRecords;
                break;
            default:
                resolve = null;
                break;
        }
        return resolve;
    }

    @Override
    public HashIndex getHashRegistry(int domain) {
        HashIndex nameCache = null;
        if (domain == 0x0001)
            nameCache = phoneHash;
        return nameCache;
    }

    @Override
    public RecordQuery getQuery(int domain, int element) {
        RecordQuery query = null;
        if (domain == 0x0001)
            query = access(element);
        return query;
    }

    @Override
    public RecordUpdate getUpdate(int domain, int element) {
        RecordUpdate resolve = null;
        if (domain == 0x0001)
            resolve = access(element);
        return resolve;
    }

    @Override
    public void reset(boolean ready, int domain, int tid) {
        if (domain == 0x0001) {
            int[] types = BitFlags.toFlagArray(tid);
            for (int type : types) {
                access(type).setLoaded(ready);
            }
        }
    }

}
