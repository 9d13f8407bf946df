/*
 * Base for cacheable records that describe their own index entries to the cache. buildResult walks
 * the requested KeyFlags and asks the subclass for a list for each primary key through
 * getSubIndex, or for a string for any other key through getTypeBits. Both hooks return null here,
 * so a subclass must override them to contribute entries. The cached result, pending flag and
 * position are transient, so they are left out when the record is serialized.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.CacheSource;
import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.app.cache.core.SparseStore;
import cn.dortarex.app.cache.model.source.BaseRecord;

import java.util.List;

/**
 * AbstractQueryResult.java
 */
public abstract class AbstractQueryResult extends BaseRecord implements CacheSource {

    private static final long serialVersionUID = 4846434352226899345L;

    /**
     * Last result handed in through replaceResult; reset clears it.
     */
    private transient SparseStore cachedResult;
    private transient boolean pending;
    /**
     * Starts at -1; setPosition returns the previous value, which lets the caller see the old
     * slot.
     */
    private transient int position = -1;

    @Override
    public int setPosition(int newValue) {
        int oldValue = position;
        position = newValue;
        return oldValue;
    }

    protected String getTypeBits(int keyType) {
        return null;
    }

    protected List getSubIndex(int keyType) {
        return null;
    }

    @Override
    public SparseStore buildResult(KeyFlags[] indexKinds) {

        // The store is created only when some key yields a value. A null or empty array, or keys
        // that all yield null, therefore return null; null entries in the array are skipped.
        SparseStore store = null;

        if (indexKinds != null) {
            for (KeyFlags keyIndex : indexKinds) {
                if (keyIndex != null) {
                    if (keyIndex.primary) {
                        List subIndex = getSubIndex(keyIndex.id);
                        if (subIndex != null) {
                            if (store == null) {
                                store = new SparseStore();
                            }
                            store.putList(keyIndex.id, subIndex);
                        }
                    } else {
                        String typeBits = getTypeBits(keyIndex.id);
                        if (typeBits != null) {
                            if (store == null) {
                                store = new SparseStore();
                            }
                            store.put(keyIndex.id, typeBits);
                        }
                    }
                }
            }
        }
        return store;

    }

    @Override
    public String describe() {
        // The record's key doubles as its description.
        return getKey();
    }

    @Override
    public SparseStore replaceResult(SparseStore replacementResult) {
        SparseStore oldResult = cachedResult;
        cachedResult = replacementResult;
        return oldResult;
    }

    public void setPending(boolean pendingChanged) {
        pending = pendingChanged;
    }

    @Override
    protected void reset() {
        super.reset();
        cachedResult = null;
    }

}
