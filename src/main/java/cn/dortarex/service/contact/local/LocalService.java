package cn.dortarex.service.contact.local;

import android.content.Context;
import android.util.Log;

import cn.dortarex.app.pinyin.CandidateMatcher;
import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.CursorObserver;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.ThrottledCursorObserver;
import cn.dortarex.app.cache.calllog.ContactManager;
import cn.dortarex.app.data.cache.sync.SyncLauncher;
import cn.dortarex.app.data.cache.sync.SyncTask;
import cn.dortarex.app.sync.batch.BatchingEntitySink;
import cn.dortarex.app.sync.batch.BatchingRecordSink;
import cn.dortarex.app.sync.batch.CompositeEntitySink;
import cn.dortarex.app.sync.batch.CompositeListCallback;
import cn.dortarex.app.sync.batch.CompositeListSink;
import cn.dortarex.app.sync.batch.CompositeRecordSink;
import cn.dortarex.app.sync.batch.EntitySink;
import cn.dortarex.app.sync.batch.RecordSink;
import cn.dortarex.service.contact.ContactChange;
import cn.dortarex.service.contact.RecordCallChange;
import cn.dortarex.service.contact.ServiceBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Runs local contact and call-record syncs against the index and answers paged requests for its
 * entries.
 */
public class LocalService
{

    private static final int EXTERNAL_CHANGE_DELAY = 3000;
    private static final int INIT_SYNC_BUFFER = 200;
    private static final int INTERNAL_CHANGE_DELAY = 2000;
    private ContactChange observer;
    private RecordCallChange callObserver;
    private ServiceBase base;
    private Context context;

    public LocalService(Context context, ServiceBase base) {
        // This lock is held around each sync, so contact and call-record syncs never run at the
        // same time.
        syncLock = new Object();
        observer = new ContactChange(new ContactChangeObserver(this), INTERNAL_CHANGE_DELAY, EXTERNAL_CHANGE_DELAY);
        callObserver = new RecordCallChange(new CallChangeObserver(this), INTERNAL_CHANGE_DELAY, EXTERNAL_CHANGE_DELAY);
        this.context = context;
        this.base = base;
    }

    private void callRecordSync(RecordSink recordSink) {
        // With no context, no sync is started.
        if(context != null) {
            synchronized(syncLock) {
                (new SyncTask(recordSink, base.access().getQuery(1, 512))).start(context);
            }
        }
    }

    private void merge(EntitySink entitySink, List entityKeys, List changes) {
        if(context != null) {
            synchronized(syncLock) {
                (new SyncLauncher(entitySink, base.access().getQuery(1, 64))).applyChanges(context, entityKeys, changes);
            }
        }
    }

    final void onChange(List changes) {
        // Each change starts a new background thread that runs a full sync; the change list is
        // only logged.
        Log.d("ContactService", (new StringBuilder()).append("Local: on change change#").append(changes).toString());
        (new ContactSyncThread(this, "ContactService#Local#OnChange")).start();
    }

    final void onChangeCall(List changes) {
        Log.d("ContactService", (new StringBuilder()).append("Local: on change change#").append(changes).toString());
        (new CallRecordSyncThread(this, "ContactService#Local#onChangeCall")).start();
    }

    private void sync(Contact contact, List changes) {
        // A null key list means no hint contact is passed to the launcher.
        List entityKeys = null;
        if(contact != null) {
            entityKeys = new ArrayList();
            entityKeys.add(contact);
        }
        merge(new BaseSyncOps(base.access().getUpdate(6, 64)), entityKeys, changes);
    }

    private void sync(EntitySink entitySink) {
        if(context != null) {
            synchronized(syncLock) {
                (new SyncLauncher(entitySink, base.access().getQuery(1, 64))).start(context);
            }
        }
    }

    public void callStartup() {
        callObserver.startup(context);
    }

    public void callRecordSync() {
        callRecordSync(new CompositeRecordSink(new CallRecordBaseSyncOps(base.access().getUpdate(6, 512)), new CallRecordSyncOpsOfPhone(base.baseNotifier(), base.access().getQuery(1, 512))));
    }

    public void callInit() {
        // Initial call-record load is batched in chunks of 200, then passed to the spell, phone
        // and store sinks in that order.
        callRecordSync(new BatchingRecordSink(new CompositeListCallback(new CallRecordBatchSyncOpsOfSpell(), new CallRecordBatchSyncOpsOfPhone(base.baseNotifier(), base.access().getQuery(1, 512)), new CallRecordBaseBatchSyncOps(base.access().getUpdate(1, 512))), INIT_SYNC_BUFFER));
    }

    public void callShutdown() {
        callObserver.shutdown();
    }

    public List export(Contact selector, int rule) {
        List changes = null;
        Contact changeHint = null;
        IndexProvider index = base.access();
        // Rule 0 does nothing when the selector already matches the index; any other rule always
        // exports.
        if(rule != 0 || !(new CandidateMatcher(index)).matches(selector)) {
            // Internal-change mode is turned on around the export, so the observer can treat edits
            // made here as internal rather than external.
            observer.internalChanging(true);
            ContactManager contactExporter = new ContactManager(context);
            List entityKeys;
            switch(rule) {
                case 0: {
                    // Rule 0 falls through to default when no contact matches, which leaves
                    // entityKeys null.
                    Contact contact = contactExporter.findContactByLookup(selector);
                    if(contact != null) {
                        entityKeys = new ArrayList(1);
                        entityKeys.add(contact);
                        break;
                    }
                }
                // no matching contact: falls through to an empty result
                default:
                    entityKeys = null;
                    break;
                case 1:
                    entityKeys = contactExporter.updatePhonesAndList(selector);
                    break;
                case 2:
                    entityKeys = contactExporter.updateNameAndList(selector);
                    break;
            }
            observer.internalChanging(false);
            // For rule 0, the selector's own phones are reported even when nothing was matched.
            if(rule == 0) {
                List phones = selector.getPhones();
                if(phones != null && phones.size() > 0)
                    base.baseNotifier().onPhoneAdd(new HashSet(phones));
            }
            if(entityKeys != null && entityKeys.size() != 0) {
                // Rules 1 and 2 pass the selector as the sync hint; rule 0 passes null.
                sync(rule == 1 || rule == 2 ? selector : changeHint, entityKeys);
                changes = entityKeys;
            }
        }
        // Returns null when nothing was exported or found.
        return changes;
    }

    public void init() {
        // Initial contact load is batched in chunks of 200, feeding the spell, phone and store
        // sinks.
        sync(new BatchingEntitySink(new CompositeListSink(new BatchSyncOpsOfSpell(), new BatchSyncOpsOfPhone(base.baseNotifier(), base.access().getQuery(1, 64)), new BaseBatchSyncOps(base.access().getUpdate(1, 64))), INIT_SYNC_BUFFER));
    }

    public void request() {
        (new RequestHandler()).handle(200);
    }

    public void requestCall() {
        (new RequestCallHandler()).handle(200);
    }

    public void shutdown() {
        observer.shutdown();
    }

    public void startup() {
        observer.startup(context);
    }

    public void sync() {
        // Store writes run before phone diffing within each change; the phone sink relies on begin
        // and end batch states.
        sync(new CompositeEntitySink(new BaseSyncOps(base.access().getUpdate(6, 64)), new SyncOpsOfPhone(base.baseNotifier(), base.access().getQuery(1, 64))));
    }

    private Object syncLock;

    class RequestHandler
    {

        final void send(List entries) {
            // Only the first send is flagged as initial; every later one passes false.
            boolean oldSent = sent;
            sent = true;
            base.send(entries, 64, !oldSent);
        }

        final void trace(String msg) {
            Log.d("ContactService", (new StringBuilder()).append("Local.RequestHandler: ").append(msg).toString());
        }

        private RequestHandler() {
            cursor = -1;
            sent = false;
        }

        /**
         * Synchronized so that two callbacks cannot read and advance the same cursor at once; -1
         * means start from the beginning.
         */
        final synchronized List request() {
            int opos;
            List entries;
            RecordQuery query;
            query = base.access().getQuery(1, 64);
            opos = cursor;
            // the query moves the position forward past the returned entries
            int[] position = {cursor};
            entries = query.listByFlags(position, Integer.MAX_VALUE);
            trace((new StringBuilder()).append("request from#").append(opos).append(" to#").append(cursor = position[0]).toString());
            return entries;
        }

        public void handle(int thresHold) {
            trace((new StringBuilder()).append("handle threshold#").append(thresHold).toString());
            final RecordQuery query = base.access().getQuery(1, 64);
            // If the index is not ready, the ready observer delivers the first page later.
            // Otherwise, cursor changes throttled by the threshold trigger further sends.
            if(!base.observeReady(64, new RequestReadyObserver(this, query)))
            {
                trace("observe cursor");
                observer = new ThrottledCursorObserver(new RequestCursorObserver(this), thresHold, -1);
                query.registerObserver2(observer, true);
            }
        }

        private int cursor;
        private boolean sent;
        CursorObserver observer;
    }

    class RequestCallHandler
    {

        final void send(List entries) {
            boolean oldSent = sent;
            sent = true;
            base.send(entries, 512, !oldSent);
        }

        final void trace(String msg) {
            Log.d("ContactService", (new StringBuilder()).append("Local.RequestHandler: ").append(msg).toString());
        }

        private RequestCallHandler() {
            cursor = -1;
            sent = false;
        }

        /**
         * Same cursor paging as the contact handler, but on the call-record query (512).
         */
        final synchronized List request() {
            int opos;
            List entries;
            RecordQuery query;
            query = base.access().getQuery(1, 512);
            opos = cursor;
            // the query moves the position forward past the returned entries
            int[] position = {cursor};
            entries = query.listByFlags(position, Integer.MAX_VALUE);
            trace((new StringBuilder()).append("request from#").append(opos).append(" to#").append(cursor = position[0]).toString());
            return entries;
        }

        public void handle(int thresHold) {
            trace((new StringBuilder()).append("handle threshold#").append(thresHold).toString());
            final RecordQuery query = base.access().getQuery(1, 512);
            if(!base.observeReady(512, new RequestCallReadyObserver(this, query)))
            {
                trace("observe cursor");
                observer = new ThrottledCursorObserver(new RequestCallCursorObserver(this), thresHold, -1);
                query.registerObserver2(observer, true);
            }
        }

        private int cursor;
        private boolean sent;
        CursorObserver observer;
    }

}
