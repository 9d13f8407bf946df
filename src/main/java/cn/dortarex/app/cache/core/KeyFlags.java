package cn.dortarex.app.cache.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Bit 1 of the flags marks a key as primary and bit 2 as cached; for example flags 3 sets both.
 */
public class KeyFlags {
    public int id;
    public boolean primary;
    public boolean cached;

    public KeyFlags(int id) {
        this(id, 0);
    }

    public KeyFlags(int keyId, int flags) {
        this.id = keyId;
        this.primary = (flags & 1) != 0;
        this.cached = (flags & 2) != 0;
    }

    /**
     * Returns null instead of an empty array when no key is cached.
     */
    public static KeyFlags[] filterCached(KeyFlags[] sources) {
        KeyFlags[] list = null;
        List kept = null;
        for (KeyFlags k : sources) {
            if (k.cached) {
                if (kept == null) {
                    kept = new ArrayList();
                }
                kept.add(k);
            }
        }
        if (kept == null) {
            return list;
        } else {
            list = new KeyFlags[kept.size()];
            kept.toArray(list);
            return list;
        }
    }

    /**
     * Returns a one-element array holding the first match, or null when no id matches.
     */
    public static KeyFlags[] findById(KeyFlags[] sources, int keyId) {
        for (KeyFlags k : sources) {
            if (k.id == keyId) {
                return new KeyFlags[]{k};
            }
        }
        return null;
    }
}
