/*
 * Adapts a record Filter to the PairMatcher interface, so that a cache can compare pairs of
 * records with it.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.CacheSource;
import cn.dortarex.app.cache.PairMatcher;
import cn.dortarex.app.data.cache.filter.Filter;
import cn.dortarex.app.cache.model.source.BaseRecord;

/**
 * DelegatingComparator.java
 */
public class DelegatingComparator implements PairMatcher {

    private Filter matcher;

    public DelegatingComparator(Filter delegate) {
        matcher = delegate;
    }

    @Override
    public boolean matches(CacheSource object1, CacheSource object2) {
        // Both arguments must be BaseRecord instances, otherwise the casts throw.
        return matcher.accept((BaseRecord) object1, (BaseRecord) object2);
    }

}
