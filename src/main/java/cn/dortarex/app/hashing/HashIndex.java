/*
 * Stores a hash function, which must not be null, next to an untyped HashMap; passing null makes
 * the constructor throw IllegalArgumentException.
 */
package cn.dortarex.app.hashing;

import java.util.HashMap;

public class HashIndex {

    public interface HashFunction {
    }

    private HashMap map = new HashMap();
    private HashFunction hashFunction;

    /**
     * @param hashFunction must not be null
     */
    public HashIndex(HashFunction hashFunction) {
        if (hashFunction == null)
            throw new IllegalArgumentException("no hash method");
        this.hashFunction = hashFunction;
    }

}
