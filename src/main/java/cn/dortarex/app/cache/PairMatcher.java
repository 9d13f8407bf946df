package cn.dortarex.app.cache;

/**
 * Decides whether two cache sources count as the same entry.
 */
public interface PairMatcher {
    public boolean matches(CacheSource a, CacheSource b);
}
