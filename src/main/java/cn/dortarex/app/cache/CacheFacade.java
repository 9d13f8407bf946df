package cn.dortarex.app.cache;

import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.util.ObservableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses an IndexedCache when key flags are given and a plain CacheBackend otherwise; the index
 * lookups below return null or false on the plain backend.
 */
public class CacheFacade {
    private CacheBackend impl;

    public CacheFacade(KeyFlags[] flags, PairMatcher matcher) {
        if (flags != null) {
            this.impl = new IndexedCache(flags);
        } else {
            this.impl = new CacheBackend();
        }
        this.impl.setMatcher(matcher);
    }

    public CacheSource resolve(CacheSource source) {
        return this.resolve(source, null);
    }

    public CacheSource resolve(CacheSource source, PairMatcher pairMatcher) {
        return this.impl.resolve(source, pairMatcher);
    }

    public CacheSource resolveKey(String key) {
        return this.impl.resolveKey(key);
    }

    public ObservableList getSubject() {
        return this.impl.getSubject();
    }

    /**
     * Returns null rather than an empty list when the backend has no indexes.
     */
    public List findByKey(int index, String key) {
        return this.impl instanceof IndexedCache ? ((IndexedCache) this.impl).findByKey(index, key) : null;
    }

    /**
     * The first non-empty result list is reused and later matches are added to it, so that list
     * returned by findByKey is changed. Null means nothing was found.
     */
    public List findAllByKeys(int index, List keys) {
        List found = null;

        if (keys != null) {
            for (String k : (List<String>) keys) {
                List current = this.findByKey(index, k);
                if (current != null && current.size() > 0) {
                    if (found == null) {
                        found = current;
                    } else {
                        found.addAll(current);
                    }
                }
            }
        }
        return found;
    }

    /**
     * Sources that resolve to null are dropped; with no results the method returns null, not an
     * empty list.
     */
    public List resolveAll(List sources) {
        return this.resolveAll(sources, null);
    }

    public List resolveAll(List sources, PairMatcher pairMatcher) {
        List list = null;
        if (!(sources == null || sources.size() == 0)) {
            for (CacheSource src : (List<CacheSource>) sources) {
                CacheSource merged = this.resolve(src, pairMatcher);
                if (merged != null) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(merged);
                }
            }
        }
        return list;
    }

    public List lookupIds(int[] ids, int keyIndex) {
        return this.impl.lookupIds(ids, keyIndex);
    }

    public Map indexMap(int index, int limit) {
        return this.impl instanceof IndexedCache ? ((IndexedCache) this.impl).indexMap(index, limit) : null;
    }

    public Set keysOf(int index) {
        return this.impl instanceof IndexedCache ? ((IndexedCache) this.impl).keysOf(index) : null;
    }

    public ObservableList getSource() {
        return this.impl.getSource();
    }

    /**
     * The list must hold key strings; a null or empty list does nothing.
     */
    public void removeAll(List sources) {
        if (!(sources == null || sources.size() == 0)) {
            for (String s : (List<String>) sources) {
                this.removeKey(s);
            }
        }
    }

    public void removeKey(String key) {
        this.impl.removeKey(key);
    }

    /**
     * Passes a limit of -1 to indexMap.
     */
    public Map getIndex(int index) {
        return this.indexMap(index, -1);
    }

    public boolean hasKey(int index, String key) {
        return this.impl instanceof IndexedCache ? ((IndexedCache) this.impl).hasKey(index, key) : false;
    }

    public List listValues() {
        return this.impl.listValues();
    }

    public void clear() {
        this.impl.clear();
    }
}
