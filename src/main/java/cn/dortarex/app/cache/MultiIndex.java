package cn.dortarex.app.cache;

import android.util.SparseArray;

import cn.dortarex.app.cache.core.KeyFlags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Maps each key id to a sorted map from key value to the set of sources filed under that value.
 */
public class MultiIndex {
    private SparseArray indexes;

    public MultiIndex(KeyFlags[] flags) {
        this.initIndexes(flags);
    }

    /**
     * Builds a sorted map holding one element from each key's set; keys whose set is null or empty
     * are left out.
     */
    private static Map copyFirstValues(Map source) {
        Map firstValues = new TreeMap();
        for (Map.Entry e : (Set<Map.Entry>) source.entrySet()) {
            Set sources = (Set) e.getValue();
            if (!(sources == null || sources.isEmpty())) {
                // With more than one source under a key, which one is kept depends on HashSet
                // iteration order.
                firstValues.put(e.getKey(), sources.iterator().next());
            }
        }
        return firstValues;
    }

    /**
     * Every given key id gets an empty TreeMap, so keys within an index stay sorted; a repeated id
     * keeps only the last map.
     */
    private void initIndexes(KeyFlags[] flags) {
        this.indexes = new SparseArray();
        for (KeyFlags k : flags) {
            this.indexes.put(k.id, new TreeMap());
        }
    }

    /**
     * Returns null when the index id or the key is unknown, and otherwise a fresh list copy of the
     * sources.
     */
    public List getAll(int keyIndex, Object key) {
        List list = null;
        Map index = this.getIndex(keyIndex);
        if (index != null) {
            Set set = (Set) index.get(key);
            if (set != null) {
                list = new ArrayList(set);
            } else {
                list = null;
            }
        }
        return list;
    }

    public Map getIndex(int id) {
        return (Map) indexes.get(id);
    }

    public void clearAll() {
        for (int i = 0; i < indexes.size(); i++) {
            this.clearIndex(indexes.keyAt(i));
        }
    }

    /**
     * Unknown index ids are ignored, and adding the same source twice under one key stores it
     * once.
     */
    public void put(int keyIndex, Object key, Object cacheSource) {
        Map index = this.getIndex(keyIndex);
        if (index != null) {
            Set set = (Set) index.get(key);
            if (set == null) {
                set = new HashSet();
                index.put(key, set);
            }
            set.add(cacheSource);
        }
    }

    /**
     * Does nothing when the key has no set, so replace never creates a key.
     */
    public void replace(int keyIndex, Object key, Object src, Object dst) {
        Map index = this.getIndex(keyIndex);
        if (index != null) {
            Set sources = (Set) index.get(key);

            if (sources != null) {
                sources.remove(src);
                sources.add(dst);
            }
        }
    }

    /**
     * Returns a copy, so callers may change it without touching the index.
     */
    public Set keys(int index) {
        Map m = this.getIndex(index);
        if (m == null) {
            return null;
        } else {
            return new HashSet(m.keySet());
        }
    }

    /**
     * A key is dropped once its last source goes, which keeps containsKey false for keys with no
     * sources.
     */
    public void remove(int keyIndex, Object key, Object cacheSource) {
        Map index = this.getIndex(keyIndex);
        if (index != null) {
            Set set = (Set) index.get(key);
            if (set != null) {
                set.remove(cacheSource);
                if (set.size() == 0) {
                    index.remove(key);
                }
            }
        }
    }

    public boolean containsKey(int keyIndex, Object key) {
        Map index = this.getIndex(keyIndex);
        if (index == null) {
            return false;
        } else {
            return index.containsKey(key);
        }
    }

    public Map copyIndex(int index) {
        Map m = this.getIndex(index);
        if (m == null) {
            return null;
        } else {
            return copyFirstValues(m);
        }
    }

    public void clearIndex(int id) {
        Map index = this.getIndex(id);
        if (index != null) {
            index.clear();
        }
    }
}
