/*
 * Runs the contact service on a ServiceBase and a LocalService. The ServiceBase's
 * CoreContactAccess and Dispatcher share the Sink given here. startup loads each type on a
 * background thread and marks it ready, and request waits until every requested type is ready
 * before sending their records as one batch. shutdown clears readiness and cache per type, and
 * push writes a single record through source 5 of its type.
 */
package cn.dortarex.service.contact;

import android.content.Context;
import android.util.SparseArray;

import cn.dortarex.app.pinyin.BufferCache;
import cn.dortarex.app.pinyin.IndexProvider;
import cn.dortarex.app.cache.model.BitFlags;
import cn.dortarex.app.cache.model.Contact;
import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.model.source.RecordUpdate;
import cn.dortarex.app.cache.pinyin.notification.Dispatcher;
import cn.dortarex.app.cache.pinyin.notification.Sink;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.dao.CallLogStore;
import cn.dortarex.model.dao.ContactDao;
import cn.dortarex.model.dao.ContactStore;
import cn.dortarex.model.bean.session.Session;
import cn.dortarex.service.contact.local.LocalService;
import cn.dortarex.util.ObservableList;

import java.util.List;

public class CoreContactService implements AbsContactService {

    /**
     * Created on the first call to access and returned on every later call.
     */
    private BufferCache wrapper;
    ServiceBase base;
    private LocalService local;


    public CoreContactService(Context context, Sink sink) {
        Dispatcher dispatcher = new Dispatcher(sink);
        base = new ServiceBase(new CoreContactAccess(dispatcher), dispatcher);
        local = new LocalService(context, base);
    }

    /**
     * Loads one type. Ids 64 and 512 start and initialise the local contact and call sources. Ids
     * 1024, 2048 and 1 refresh source 1 of that type from a store read for the current session
     * account. Known ids are marked ready even when there is no account and nothing was loaded.
     * Any other id is skipped and never marked ready.
     */
    final void initialize(int queryId) {
        boolean syncReady = true;
        IndexProvider indexProvider = this.base.access();
        switch (queryId) {
            case 64:
                this.local.startup();
                this.local.init();
                break;
            case 512:
                this.local.callStartup();
                this.local.callInit();
                break;
            case 1024:
                if (Session.getInstance().getAccountInfo() != null) {
                    if (Session.getInstance().getAccountInfo().getAccount() != null) {
                        indexProvider.getUpdate(1, 1024).refreshRecords(ContactStore.listByUser(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount()), false);
                    }
                }
                break;
            case 2048:
                if (Session.getInstance().getAccountInfo() != null) {
                    if (Session.getInstance().getAccountInfo().getAccount() != null) {
                        indexProvider.getUpdate(1, 2048).refreshRecords(ContactDao.queryContacts(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount()), false);
                    }
                }
                break;
            case 1:
                if (Session.getInstance().getAccountInfo() != null) {
                    if (Session.getInstance().getAccountInfo().getAccount() != null) {
                        indexProvider.getUpdate(1, 1).refreshRecords(CallLogStore.listByUser(ECPApplication.getInstance(), Session.getInstance().getAccountInfo().getAccount()), false);
                    }
                }
                break;
            default:
                syncReady = false;
                break;
        }
        if (syncReady) {
            this.base.ready(queryId);
        }
    }

    /**
     * Waits for all ids as one combined mask. When they are ready, immediately if they already
     * are, it maps each id to base.request(id) in a SparseArray and sends it in one call. The
     * callback ignores its own argument and uses the captured array.
     */
    private void requestBatch(final int[] queryId) {
        this.base.observeReady(BitFlags.combineFlags(queryId), new AbsContactServiceObservable.BaseObserver() {
            public void onReady(int what) {
                SparseArray<List> data = new SparseArray();
                for (int i : queryId)
                    data.put(i, base.request(i));
                base.send(data);
            }
        });
    }

    private void reset(int queryId) {
        // Clears the ready bit first, so a later observeReady for this type waits for initialize
        // again.
        this.base.reset(queryId);
        // Only types 64 and 512 also stop local services; every other type just drops its ready bit
        // and cache.
        if (queryId == 64) {
            this.local.shutdown();
        }

        if (queryId == 512) {
            local.callShutdown();
        }
    }

    public BufferCache access() {
        if (this.wrapper == null) {
            this.wrapper = new BufferCache(this.base.access());
        }
        return this.wrapper;
    }
    public List exportLocal(Contact contact, int queryId) {
        return this.local.export(contact, queryId);
    }

    public ObservableList observable() {
        return this.base.serviceObservable();
    }

    public boolean observeReady(int queryId, AbsContactServiceObserver observer) {
        return this.base.observeReady(queryId, observer);
    }

    /**
     * Null records, and types with no source 5 update, are dropped silently. Otherwise the record
     * is marked refreshed before it is persisted.
     */
    public void push(BaseRecord record) {
        if (record != null) {
            RecordUpdate up = this.base.access().getUpdate(5, record.getType());
            if (up != null) {
                record.markRefreshed();
                up.persistRecord(record);
            }
        }
    }

    /**
     * When the ids contain thumbnailFlags or photoFlags, the array is passed through mergeFlags
     * before batching. The local service is then asked to request contacts or calls. If the array
     * is empty after merging, the batch is skipped but the local requests can still run.
     */
    public void request(int[] queryIds) {

            boolean persistNumId = BitFlags.containsFlags(queryIds, BitFlags.thumbnailFlags);
            boolean persistPhoneId = BitFlags.containsFlags(queryIds, BitFlags.photoFlags);
            if (persistNumId) {
                queryIds = BitFlags.mergeFlags(queryIds, BitFlags.thumbnailFlags);
            }
            if (persistPhoneId) {
                queryIds = BitFlags.mergeFlags(queryIds, BitFlags.photoFlags);
            }
            if (queryIds.length > 0) {
                requestBatch(queryIds);
            }
            if (persistNumId) {
                this.local.request();
            }
            if (persistPhoneId) {
                this.local.requestCall();
            }
        }


    public void shutdown(int[] queryIds) {
        for (int shutdown : queryIds) {
            reset(shutdown);
        }
    }

    /**
     * Each call starts its own thread, which initializes the ids in array order. The array is read
     * later on that thread, so the caller must not change it in the meantime.
     */
    public void startup(final int[] queryIds) {
        new Thread("ContactService#Core#Initialize") {
            public void run() {
                for (int initialize : queryIds) {
                    initialize(initialize);
                }
            }
        }.start();
    }

    public void syncLocal() {
        this.local.sync();
    }
}
