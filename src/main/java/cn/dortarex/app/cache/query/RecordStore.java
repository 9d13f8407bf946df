/*
 * Wraps one CacheFacade for a single record type and exposes it through the query and update
 * interfaces. The constructor subscribes a StoreChangeListener to the cache's change subject and a
 * CursorListener to its source. Cache events therefore come back through onChange and
 * notifyCursorChange and are re-published on a CursorObservable to observers added with
 * registerObserver2. An AtomicBoolean records whether a full load has finished; until it is set,
 * getRecord falls back to the RecordFinder for keys missing from the cache.
 */
package cn.dortarex.app.cache.query;

import cn.dortarex.app.cache.CacheFacade;
import cn.dortarex.app.cache.PairMatcher;
import cn.dortarex.app.cache.core.ChangeEvent;
import cn.dortarex.app.cache.core.KeyFlags;
import cn.dortarex.app.data.cache.filter.Filter;
import cn.dortarex.app.data.cache.filter.ReverseDurationComparator;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.model.source.CursorObservable;
import cn.dortarex.app.cache.model.source.CursorObserver;
import cn.dortarex.app.cache.model.source.RecordFinder;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.RecordUpdate;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordStore implements RecordQuery, RecordUpdate {

    /**
     * Shared by every store for bulk refreshes and wraps ReverseDurationComparator as the pair
     * matcher.
     */
    private static final PairMatcher matcher = new DelegatingComparator(new ReverseDurationComparator());
    /**
     * Used when merging a record loaded on demand, so no existing entry is reported as matching
     * it.
     */
    private static final PairMatcher neverMatch = new FalseComparator();

    private AtomicBoolean ready;
    private CursorObservable dispatcher;
    private int type;
    /**
     * Bit 0x01 turns on markRefreshed for each changed record in onChange.
     */
    private int flags;
    private RecordFinder factory;
    private CacheFacade engine;

    public RecordStore(int recordType, int accessFlags, KeyFlags[] indexKinds, Filter filter, RecordFinder init) {
        ready = new AtomicBoolean();
        dispatcher = new CursorObservable();
        type = recordType;
        flags = accessFlags;
        factory = init;
        // A null filter leaves the facade without a comparator.
        engine = new CacheFacade(indexKinds, filter == null? null:
                new DelegatingComparator(filter));
        engine.getSubject().registerObserver(new StoreChangeListener(this));
        engine.getSource().registerObserver(new CursorListener(this));
    }

    void notifyCursorChange(final int newValue) {
        dispatcher.onCursorChange(newValue);
    }

    private void notifyDataUpdate(final BaseRecord keys2) {
        dispatcher.onDataUpdate(keys2);
    }

    /**
     * For add, remove and update events, moves the pending mark from the old record to the new one
     * when they differ. It also marks the new record refreshed when access bit 0x01 is set and
     * publishes it as a data update; other actions and null new values publish nothing. For
     * example, with flags 1 and record A replaced by B, A loses pending, B gains it, B is
     * refreshed and observers get B.
     */
    final void onChange(final ChangeEvent.Action action, final AbstractQueryResult newValue, final AbstractQueryResult oldValue) {
        switch (action) {
            case add:
            case remove:
            case update:
                if (oldValue != newValue) {
                    if (oldValue != null) {
                        oldValue.setPending(false);
                    }
                    if (newValue != null) {
                        newValue.setPending(true);
                    }
                }
                if ((flags & 0x01) != 0) {
                    if (newValue != null) {
                        newValue.markRefreshed();
                    }
                }
                if (newValue != null) {
                    notifyDataUpdate(newValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasEntry(final int queryType, final String lookupKey) {
        return engine.hasKey(queryType, lookupKey);
    }

    // Falls back to the record finder while the store has not been fully loaded.
    private BaseRecord loadRecord(String dangerKey) {
        BaseRecord recordLoaded = null;
        if (factory != null) {
            if (!isReady()) {
                // Loads nothing once ready is set or when no finder was given. A loaded record
                // must be an AbstractQueryResult; it gets index -1 and is merged with neverMatch.
                recordLoaded = factory.findRecord(dangerKey, type);
                if (recordLoaded != null) {
                    recordLoaded.setIndex(-1);
                    engine.resolve((AbstractQueryResult) recordLoaded, neverMatch);
                }
            }
        }
        return recordLoaded;
    }

    @Override
    public BaseRecord getRecord(final String lookupKey) {
        // The cache is tried first, and only a miss reaches the finder.
        BaseRecord queryResult = (BaseRecord) engine.resolveKey(lookupKey);
        if (queryResult == null) {
            queryResult = loadRecord(lookupKey);
        }
        return queryResult;
    }

    @Override
    public BaseRecord updateRecord(final BaseRecord regularRecord) {
        // The record must be an AbstractQueryResult or the cast throws; persistRecord resolves in
        // exactly the same way.
        return (BaseRecord) engine.resolve((AbstractQueryResult) regularRecord);
    }

    @Override
    public BaseRecord persistRecord(final BaseRecord record) {
        return (BaseRecord) engine.resolve((AbstractQueryResult) record);
    }

    @Override
    public void refreshRecords(final List records, boolean canceled) {
        if (records != null) {
            engine.resolveAll(records, matcher);
        }
        if (!canceled) {
            ready.set(true);
        }
    }

    @Override
    public List updateRecords(final List records) {
        return engine.resolveAll(records);
    }

    @Override
    public List persistRecords(final List records) {
        return engine.resolveAll(records);
    }

    @Override
    public void syncKeys(final List keys) {
        // Drops every listed key from the cache.
        engine.removeAll(keys);
    }

    @Override
    public void deleteRecord(final String keyToRemove) {
        engine.removeKey(keyToRemove);
    }

    @Override
    public Set keysForType(final int queryType) {
        return engine.keysOf(queryType);
    }

    @Override
    public List listFor(final int queryType, final List keys) {
        return engine.findAllByKeys(queryType, keys);
    }

    @Override
    public List listAll() {
        return engine.listValues();
    }

    @Override
    public Map getMapForType(final int queryType) {
        return engine.getIndex(queryType);
    }

    @Override
    public List listByFlags(final int[] ids, final int field) {
        return engine.lookupIds(ids, field);
    }

    @Override
    public void registerObserver2(CursorObserver cursorObserver, boolean addO) {
        if (addO) dispatcher.registerObserver(cursorObserver);
        else dispatcher.unregisterObserver(cursorObserver);
    }

    /**
     * Empties the cache before setting the flag. A store marked ready this way stays empty until
     * records arrive, and getRecord no longer consults the finder for it.
     */
    public void setLoaded(boolean isReady) {
        engine.clear();
        ready.set(isReady);
    }

    public boolean isReady() {
        return ready.get();
    }

}
