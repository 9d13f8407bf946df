package cn.dortarex.app.pinyin;

import cn.dortarex.app.hashing.HashIndex;

/**
 * A HashIndex built with a NoopListener as its hash function.
 */
public class DefaultRegistry extends HashIndex {
    public DefaultRegistry() {
        super(new NoopListener());
    }
}
