package cn.dortarex.app.pinyin;

import cn.dortarex.app.cache.model.source.BaseRecord;
import cn.dortarex.app.cache.model.source.BaseRecordUpdate;
import cn.dortarex.app.cache.pinyin.notification.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes records and deleted keys to the dispatcher under a fixed index.
 */
public class TextFilter extends BaseRecordUpdate {
    private int index;
    private Dispatcher store;

    public TextFilter(int index, Dispatcher dispatcher) {
        this.index = index;
        this.store = dispatcher;
    }

    @Override
    public void deleteRecord(String key) {
        // Wraps the single key in a list because the dispatcher only takes lists.
        List l = new ArrayList(1);
        l.add(key);
        this.store.sendIds(l, this.index);
    }

    /**
     * Returns the same record it got after sending it; null is not sent.
     */
    @Override
    public BaseRecord persistRecord(BaseRecord record) {
        List list;
        BaseRecord retval;
        if (record == null) {
            retval = null;
        } else {
            list = new ArrayList(1);
            list.add(record);
            this.store.sendList(list, this.index);
            retval = record;
        }
        return retval;
    }

    @Override
    public List persistRecords(List records) {
        List retval = records;
        if (records == null) {
            retval = null;
        } else {
            this.store.sendList(records, this.index);
        }
        return retval;
    }

    @Override
    public void syncKeys(List keys) {
        this.store.sendIds(keys, this.index);
    }
}
