package cn.dortarex.app.cache.core;

import android.util.SparseArray;

import java.util.List;

/**
 * Both sparse arrays are created on first write, so reads before any put return null.
 */
public class SparseStore {
    private SparseArray values;
    private SparseArray lists;

    public Object get(int index) {
        Object obj;
        if (this.values == null) {
            obj = null;
        } else {
            obj = this.values.get(index);
        }
        return obj;
    }

    public void put(int index, Object value) {
        if (this.values == null) {
            this.values = new SparseArray();
        }
        this.values.put(index, value);
    }

    public void putList(int index, List value) {
        if (this.lists == null) {
            this.lists = new SparseArray();
        }
        this.lists.put(index, value);
    }

    /**
     * A single value stored under the index wins; otherwise the head of that index's list is used,
     * and null when the list is missing or empty.
     */
    public Object getFirst(int index) {
        Object obj = this.get(index);
        if (obj == null) {
            List list = this.getList(index);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            } else {
                return null;
            }
        }
        return obj;
    }

    public List getList(int index) {
        return this.lists == null ? null : (List) this.lists.get(index);
    }
}
