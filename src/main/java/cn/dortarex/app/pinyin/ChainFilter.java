package cn.dortarex.app.pinyin;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.model.source.RecordUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies several RecordUpdate filters in turn to the same records.
 */
public class ChainFilter implements RecordUpdate {
    // When set, each filter's result feeds the next one and a null result ends the chain with null.
    private boolean requireAll;
    private List filters;

    public ChainFilter(boolean requireAll, RecordUpdate... filterArray) {
        this.requireAll = requireAll;
        this.filters = new ArrayList();
        if (filterArray != null) {
            for (RecordUpdate f : filterArray) {
                this.filters.add(f);
            }
        }
    }

    public ChainFilter(RecordUpdate... filterArray) {
        this(false, filterArray);
    }

    @Override
    public BaseRecord updateRecord(BaseRecord record) {
        if (record == null) {
            return null;
        }
        BaseRecord item = record;
        // Without requireAll every filter gets the original record and its result is thrown away,
        // so the input record is returned.
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            BaseRecord next = f.updateRecord(item);
            if (this.requireAll) {
                if (next == null) {
                    return null;
                }
                item = next;
            }
        }
        return item;
    }

    @Override
    public List updateRecords(List records) {
        if (records == null) {
            return null;
        }
        List current = records;
        // With requireAll, filter A returning list X passes X to filter B, and any null stops the
        // chain.
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            List next = f.updateRecords(current);
            if (this.requireAll) {
                if (next == null) {
                    return null;
                }
                current = next;
            }
        }
        return current;
    }

    /**
     * Deletes are passed to every filter whatever requireAll is set to.
     */
    @Override
    public void deleteRecord(String key) {
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            f.deleteRecord(key);
        }
    }

    @Override
    public BaseRecord persistRecord(BaseRecord record) {
        if (record == null) {
            return null;
        }
        BaseRecord item = record;
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            BaseRecord next = f.persistRecord(item);
            if (this.requireAll) {
                if (next == null) {
                    return null;
                }
                item = next;
            }
        }
        return item;
    }

    @Override
    public List persistRecords(List records) {
        if (records == null) {
            return null;
        }
        List current = records;
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            List next = f.persistRecords(current);
            if (this.requireAll) {
                if (next == null) {
                    return null;
                }
                current = next;
            }
        }
        return current;
    }

    /**
     * Does nothing, and is not passed on to the filters.
     */
    @Override
    public void refreshRecords(List records, boolean invalidate) {
    }

    @Override
    public void syncKeys(List keys) {
        for (RecordUpdate f : (List<RecordUpdate>) this.filters) {
            f.syncKeys(keys);
        }
    }
}
