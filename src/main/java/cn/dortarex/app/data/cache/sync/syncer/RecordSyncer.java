/*
 * Gathers PageRequest records for one sync pass and passes them to a RecordSink. loadRecords
 * collects the cached record for each key, and saveRecord sends a record to the sink as an add
 * when its flag is true and otherwise queues it. flush gives both lists to a new SyncApplier over
 * the same sink. flush clears neither list, so calling it twice passes the same records twice.
 */
package cn.dortarex.app.data.cache.sync.syncer;

import android.content.Context;

import cn.dortarex.app.cache.model.PageRequest;
import cn.dortarex.app.cache.model.source.RecordQuery;
import cn.dortarex.app.cache.model.source.RecordQueryFacade;
import cn.dortarex.app.data.cache.sync.SyncApplier;
import cn.dortarex.app.sync.batch.RecordSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordSyncer implements RecordSync {
	private List loadedRecords;
	private List pendingRecords;
	private Context context;
	private RecordQueryFacade queryCache;
	private RecordSink sink;

	public RecordSyncer(Context context, RecordQuery query, RecordSink sync) {
		this.context = context;
		this.queryCache = new RecordQueryFacade(query);
		this.sink = sync;
	}

	@Override
	public String getRecordKey(PageRequest record) {
		return record.buildRouteLabel();
	}

	@Override
	public Map getCounts() {
		// The argument 2 is passed through to RecordQueryFacade unchanged; the returned map is whatever
		// that lookup builds.
		return this.queryCache.getMapForType(2);
	}

	@Override
	public void updateRecord(String serverKey, PageRequest record) {
		// The session token is set before the sink sees the record, so the update carries the
		// server key.
		record.setSessionToken(serverKey);
		sink.syncUpdate(record);
	}

	@Override
	public void loadRecords(List keys) {
		if (keys != null && !keys.isEmpty()) {
			Iterator iterator = keys.iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// A key with no cached record adds nothing.
				PageRequest contact = (PageRequest) this.queryCache.getRecord(key);
				if (contact != null) {
					if (loadedRecords == null)
						loadedRecords = new ArrayList();
					loadedRecords.add(contact);
				}
			}

		}
	}

	@Override
	public void saveRecord(boolean notLoaded, PageRequest record) {
		if (notLoaded) {
			sink.syncAdd(record);
		} else {
			if (pendingRecords == null)
				pendingRecords = new ArrayList();
			pendingRecords.add(record);
		}
	}

	@Override
	public void flush() {
		SyncApplier syncer = new SyncApplier(this.context, sink);
		// Either list is still null here if nothing was loaded or queued.
		syncer.applyChanges(loadedRecords, pendingRecords);
	}
}
