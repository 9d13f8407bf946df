package cn.dortarex.app.pinyin;

import cn.dortarex.app.hashing.HashIndex;

/**
 * Declares no members of its own.
 */
class NoopListener implements HashIndex.HashFunction {
    NoopListener() {
    }
}
