/*
 * Adds secondary indexes to the backend. Every change event of the key map files or unfiles the
 * entry in a MultiIndex, one index per KeyFlags id. An entry's index keys are built once, when it
 * is added, and kept on the entry. Removal unfiles exactly those kept keys, so an entry whose data
 * changed in between still leaves no stale keys. Lookups read the indexes under the same lock that
 * guards the backend's map.
 */
package cn.dortarex.app.cache;

import cn.dortarex.app.cache.core.ChangeEvent;
import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.app.cache.core.SparseStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A CacheBackend that also files every entry under its index keys (one index per KeyFlags id),
 * kept up to date from the backend's own change events.
 */
public class IndexedCache extends CacheBackend {
    private KeyFlags[] indexKinds;
    private MultiIndex index;

    public IndexedCache(KeyFlags[] indexKinds) {
        this.indexKinds = indexKinds;
        this.index = new MultiIndex(indexKinds);
        // Registered in the constructor, so the index hears about every entry stored after
        // construction.
        getSubject().registerObserver(new ForwardingObserver(this));
    }

    /**
     * Primary kinds file the entry under each key of their list, the others under one key.
     */
    private void file(CacheSource src, SparseStore store, boolean add) {
        if (store == null) {
            return;
        }
        // Null keys are skipped, and a primary kind with no list files nothing. Example: a primary
        // kind listing "a" and "b" files the entry twice, while a non-primary kind with value "a"
        // files it once.
        for (KeyFlags k : indexKinds) {
            if (k.primary) {
                List keys = store.getList(k.id);
                if (keys != null) {
                    for (Object key : keys) {
                        if (key != null) {
                            if (add) index.put(k.id, key, src);
                            else index.remove(k.id, key, src);
                        }
                    }
                }
            } else {
                Object key = store.get(k.id);
                if (key != null) {
                    if (add) index.put(k.id, key, src);
                    else index.remove(k.id, key, src);
                }
            }
        }
    }

    private void add(CacheSource src) {
        SparseStore store = src.buildResult(indexKinds);
        // Kept on the entry so that remove can later read back the very same keys.
        src.replaceResult(store);
        file(src, store, true);
    }

    // The keys the entry was filed under are the ones kept with it, even if it changed since.
    private void remove(CacheSource src) {
        file(src, src.replaceResult(null), false);
    }

    synchronized void onChange(ChangeEvent event) {
        switch (event.action) {
            case add:
                add((CacheSource) event.newValue);
                break;
            case remove:
                remove((CacheSource) event.oldValue);
                break;
            // The old entry's kept keys are unfiled before the new entry's keys are built and
            // filed.
            case update:
                remove((CacheSource) event.oldValue);
                add((CacheSource) event.newValue);
                break;
            case reset:
                // Only the index is emptied; the results kept on the entries stay as they are.
                index.clearAll();
                break;
            default:
                break;
        }
    }

    public synchronized List findByKey(int keyIndex, String key) {
        return index.getAll(keyIndex, key);
    }

    /**
     * Index key to the key of the entry filed under it, at most limit pairs (-1: all); null for
     * an unknown index.
     */
    public synchronized Map indexMap(int keyIndex, int limit) {
        Map first = index.copyIndex(keyIndex);
        if (first == null) {
            return null;
        }
        Map result = new HashMap();
        for (Iterator it = first.entrySet().iterator(); it.hasNext()
                && (limit < 0 || result.size() < limit); ) {
            Map.Entry e = (Map.Entry) it.next();
            result.put(e.getKey(), ((CacheSource) e.getValue()).describe());
        }
        return result;
    }

    public synchronized Set keysOf(int keyIndex) {
        return index.keys(keyIndex);
    }

    public synchronized boolean hasKey(int keyIndex, String key) {
        return index.containsKey(keyIndex, key);
    }
}
