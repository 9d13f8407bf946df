/*
 * Holds which contact types are ready as a bitmask, together with an IndexProvider over the given
 * cache source and the Dispatcher that sends results. ready ORs a type in and notifies service
 * observers with the whole mask, and reset clears the bit and that type's cache. observeReady
 * wraps a caller in a ReadyObserver. The ReadyObserver fires at once if every requested bit is
 * set; otherwise it registers itself, fires on the first ready call that covers all the bits, and
 * then unregisters.
 */
package cn.dortarex.service.contact;

import android.util.SparseArray;

import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.source.CacheAccess;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.pinyin.notification.Dispatcher;
import cn.dortarex.util.ObservableList;

import java.util.ArrayList;
import java.util.List;

public class ServiceBase {
    private IndexProvider access;
    private AbsContactServiceObservable serviceObservers = new AbsContactServiceObservable();
    private ServiceBaseObservable baseObservers = new ServiceBaseObservable();
    private Dispatcher initiator;
    private int typesReady;

    public ServiceBase(CacheAccess source, Dispatcher initiator) {
        this.access = new IndexProvider(source, 6);
        this.initiator = initiator;
    }

    public IndexProvider access() {
        return this.access;
    }

    public ServiceBaseObserver baseNotifier() {
        return this.baseObservers;
    }

    public ObservableList baseObservable() {
        return this.baseObservers;
    }

    public boolean observeReady(int queryIds, AbsContactServiceObserver observer) {
        return new ReadyObserver(queryIds, observer).observe();
    }

    public void ready(int queryIds) {
        this.typesReady |= queryIds;
        this.serviceObservers.onReady(this.typesReady);
    }

    /**
     * Lists every source 1 record for the type, then lets source 3, if present, transform the
     * list. A null result becomes an empty list, so callers never get null.
     */
    public List request(int queryId) {
        List result = this.access.getQuery(1, queryId).listAll();
        RecordUpdate update = this.access.getUpdate(3, queryId);
        if (update != null) {
            result = update.persistRecords(result);
        }
        return result == null ? new ArrayList(0) : result;
    }

    public void reset(int type) {
        // type ^ -1 equals ~type. For example, typesReady 576 (64|512) with type 64 leaves 512.
        this.typesReady &= type ^ -1;
        this.access.resetCache(false, type);
    }

    public void send(SparseArray<List> data) {
        this.initiator.sendSparse(data);
    }

    public void send(List data, int what, boolean batch) {
        this.initiator.sendListTagged(data, what, batch);
    }

    public AbsContactServiceObserver serviceNotifier() {
        return this.serviceObservers;
    }

    public ObservableList serviceObservable() {
        return this.serviceObservers;
    }

    private final class ReadyObserver extends AbsContactServiceObservable.BaseObserver {
        private AbsContactServiceObserver observer;
        private int types;

        public ReadyObserver(int queryIds, AbsContactServiceObserver observer) {
            this.types = queryIds;
            this.observer = observer;
        }

        private boolean handleReady(boolean observe, int queryIdReady) {
            // Every requested bit must be set: types 576 checked against mask 64 gives 64, which
            // is not 576, so it is not ready.
            boolean ready = (this.types & queryIdReady) == this.types ? true : false;
            if (observe && !ready) {
                serviceObservers.registerObserver(this);
            }
            // This is true only when observe is false and the types are ready, so the observer
            // unregisters once its wait is satisfied.
            if (!(observe || !ready)) {
                serviceObservers.unregisterObserver(this);
            }
            return ready;
        }

        public boolean observe() {
            // Returns true after calling back immediately when the types are already ready. False
            // means the observer is now registered and waiting.
            boolean needsObserve = handleReady(true, typesReady);
            if (needsObserve) {
                observer.onReady(this.types);
            }
            return needsObserve;
        }

        /**
         * queryId is the full typesReady mask passed by ready, and that same mask is forwarded to
         * the wrapped observer.
         */
        public void onReady(int queryId) {
            if (handleReady(false, queryId)) {
                this.observer.onReady(queryId);
            }
        }
    }
}
