/*
 * Contract for syncing PageRequest records: key lookup, counts, loading cached records by key,
 * sending or queuing saves, and a final flush.
 */
package cn.dortarex.app.data.cache.sync.syncer;

import cn.dortarex.app.cache.model.PageRequest;

import java.util.List;
import java.util.Map;

public interface RecordSync {
	public String getRecordKey(PageRequest record);

	public Map getCounts();

	public void updateRecord(String serverKey, PageRequest record);

	public void loadRecords(List serverKeys);

	public void saveRecord(boolean existsAtServer, PageRequest record);

	public void flush();
}
