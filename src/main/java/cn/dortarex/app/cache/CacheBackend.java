/*
 * Stores one entry per key and records the order of stores in a sorted position tree. resolve is
 * the only way in: under the backend's lock it updates the key map and the tree together. After
 * releasing the lock it reports the new position. The key map's own observers see every put,
 * removal and clear. A reader of lookupIds resumes by passing back the last position it was given.
 */
package cn.dortarex.app.cache;

import cn.dortarex.app.cache.core.ObservableMap;
import cn.dortarex.util.ObservableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entries by key. Each entry put gets the next position, and the position is sent to the
 * observers of getSource(); lookupIds pages through the entries in position order.
 */
public class CacheBackend {
    private ObservableMap map = new ObservableMap();
    private IntNotifier source = new IntNotifier();
    /**
     * Maps position to entry, kept sorted so lookupIds can read everything after a position in
     * store order.
     */
    private TreeMap positions = new TreeMap();
    /**
     * Last position handed out. It starts at 0, so the first entry gets 1 and a cursor of 0 reads
     * from the start. clear leaves it as it is, so a position is never reused.
     */
    private int position;
    private PairMatcher matcher;

    public void setMatcher(PairMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Puts the source in place of the entry under its key, unless the matcher (the given one, or
     * else the backend's) refuses the pair (stored entry, source); null when refused.
     */
    public CacheSource resolve(CacheSource src, PairMatcher pairMatcher) {
        if (src == null) {
            return null;
        }
        int current;
        synchronized (this) {
            String key = src.describe();
            CacheSource old = (CacheSource) map.get(key);
            PairMatcher m = pairMatcher != null ? pairMatcher : matcher;
            if (old != null && m != null && !m.matches(old, src)) {
                return null;
            }
            if (old != null) {
                // The replaced entry gives up its position and leaves a gap in the tree; later
                // positions are not renumbered.
                positions.remove(Integer.valueOf(old.setPosition(-1)));
            }
            current = ++position;
            src.setPosition(current);
            positions.put(Integer.valueOf(current), src);
            map.put(key, src);
        }
        // Sent after the lock is released, so getSource() observers never run while holding the
        // backend's lock.
        source.onValue(current);
        return src;
    }

    public synchronized CacheSource resolveKey(String key) {
        return (CacheSource) map.get(key);
    }

    public ObservableList getSubject() {
        return map.getSubject();
    }

    /**
     * Up to limit entries placed after the position cursorInOut[0]; the position moves forward
     * to the last entry returned.
     */
    public synchronized List lookupIds(int[] cursorInOut, int limit) {
        List list = new ArrayList();
        // Example: with positions 1, 3 and 7, cursorInOut[0] = 3 and limit 5, only the entry at 7
        // is returned and the cursor becomes 7. An empty result leaves the cursor unchanged.
        Iterator it = positions.tailMap(Integer.valueOf(cursorInOut[0] + 1)).entrySet().iterator();
        while (it.hasNext() && list.size() < limit) {
            Map.Entry e = (Map.Entry) it.next();
            list.add(e.getValue());
            cursorInOut[0] = ((Integer) e.getKey()).intValue();
        }
        return list;
    }

    public ObservableList getSource() {
        return source;
    }

    public synchronized void removeKey(String key) {
        CacheSource old = (CacheSource) map.remove(key);
        if (old != null) {
            // Neither removeKey nor clear sends anything to getSource() observers.
            positions.remove(Integer.valueOf(old.setPosition(-1)));
        }
    }

    public synchronized List listValues() {
        return map.values();
    }

    public synchronized void clear() {
        positions.clear();
        map.clear();
    }
}
