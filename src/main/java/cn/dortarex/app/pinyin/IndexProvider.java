package cn.dortarex.app.pinyin;

import cn.dortarex.app.hashing.HashIndex;
import cn.dortarex.app.cache.model.source.CacheAccess;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.RecordUpdate;

/**
 * Wraps a CacheAccess and fills in its stored update, query and reset ids for the shortcut
 * methods; the plain interface methods pass their arguments straight through.
 */
public class IndexProvider implements CacheAccess {
    private CacheAccess source;
    private int updateId;
    private int queryId;
    private int resetId;

    public IndexProvider(CacheAccess source) {
        // All three buffer ids default to 1; the two-argument form sets only the update id.
        this(source, 1, 1, 1);
    }

    public IndexProvider(CacheAccess source, int id) {
        this(source, id, 1, 1);
    }

    public IndexProvider(CacheAccess source, int update, int query, int reset) {
        this.source = source;
        this.updateId = update;
        this.queryId = query;
        this.resetId = reset;
    }

    public RecordQuery queryFor(int id) {
        return this.source.getQuery(this.queryId, id);
    }

    @Override
    public HashIndex getHashRegistry(int index) {
        return this.source.getHashRegistry(index);
    }

    public void resetCache(boolean force, int index) {
        this.source.reset(force, this.resetId, index);
    }

    @Override
    public RecordQuery getQuery(int bufferId, int index) {
        return this.source.getQuery(bufferId, index);
    }

    @Override
    public RecordUpdate getUpdate(int bufferId, int index) {
        return this.source.getUpdate(bufferId, index);
    }

    public RecordUpdate updateFor(int id) {
        return this.source.getUpdate(this.updateId, id);
    }

    @Override
    public void reset(boolean force, int bufferId, int index) {
        this.source.reset(force, bufferId, index);
    }
}
