/*
 * Default RecordUpdate that funnels every write into persistRecord, which subclasses supply:
 * updateRecord and updateRecords delegate to persistRecord and persistRecords, and syncKeys calls
 * deleteRecord once per key. Delete and refresh do nothing unless overridden.
 */
package cn.dortarex.app.cache.model.source;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存更新策略基类。
 * 定义了缓存写操作的默认实现。
 * 包含 updateRecord、deleteRecord、persistRecord、syncKeys 等方法。
 * 被 LocalRecordUpdate、WriteThroughUpdate、PassThroughUpdate 继承。
 */
public abstract class BaseRecordUpdate implements RecordUpdate {

    @Override
    public BaseRecord updateRecord(BaseRecord r) {
        return this.persistRecord(r);
    }

    @Override
    public List updateRecords(List records) {
        return this.persistRecords(records);
    }

    @Override
    public void deleteRecord(String key) {
    }

    @Override
    public void refreshRecords(List records, boolean force) {
    }

    @Override
    public List persistRecords(List records) {
        // Returns null, not an empty list, for a null input or when no record persists; null
        // results are dropped, e.g. [a, b] where b persists to null gives [a].
        List result = null;

        if (records == null) {
            return result;
        } else {
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                BaseRecord r = (BaseRecord) iterator.next();
                BaseRecord persisted = this.persistRecord(r);

                if (persisted != null) {
                    if (result == null) {
                        result = new ArrayList();
                    }

                    result.add(persisted);
                }
            }
            return result;
        }
    }

    @Override
    public void syncKeys(List keys) {

        if (keys != null) {
            Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
            	String key = (String)iterator.next();
                // Each key goes through deleteRecord, so overriding deleteRecord alone also
                // changes what syncKeys does; a null list is ignored.
                this.deleteRecord(key);
            }
        }
    }
}
