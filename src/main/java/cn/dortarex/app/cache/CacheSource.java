/*
 * Lets the cache store, position and index an entry without knowing its concrete type.
 */
package cn.dortarex.app.cache;

import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.app.cache.core.SparseStore;

/**
 * One entry of a cache: describe() is its key, buildResult its index keys.
 */
public interface CacheSource {

    /**
     * Returns the previous position.
     */
    public int setPosition(int position);

    /**
     * Builds the entry's index keys for the given kinds; IndexedCache keeps the result on the
     * entry through replaceResult.
     */
    public SparseStore buildResult(KeyFlags[] indexKinds);

    public String describe();

    /**
     * Returns the result held before.
     */
    public SparseStore replaceResult(SparseStore result);
}
