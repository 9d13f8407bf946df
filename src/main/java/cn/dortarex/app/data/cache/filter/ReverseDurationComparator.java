package cn.dortarex.app.data.cache.filter;

import cn.dortarex.app.cache.model.source.BaseRecord;

/**
 * accepts when the second record's index is greater than the first's
 */
public class ReverseDurationComparator implements Filter {

    @Override
    public boolean accept(BaseRecord arg0, BaseRecord arg1) {
        // Strict comparison, so equal indexes are rejected. A null argument throws.
        return arg1.getIndex() > arg0.getIndex();
    }
}
