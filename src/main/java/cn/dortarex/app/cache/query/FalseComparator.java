/*
 * PairMatcher that returns false for every pair, so it never reports a match.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.CacheSource;
import cn.dortarex.app.cache.PairMatcher;

/**
 * FalseComparator.java
 */
public class FalseComparator implements PairMatcher {

    @Override
    public boolean matches(CacheSource object1, CacheSource object2) {
        return false;
    }

}
