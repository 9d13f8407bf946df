package cn.dortarex.app.data.cache.filter;

import cn.dortarex.app.cache.model.source.BaseRecord;

/**
 * accepts when the second record's refresh time is greater than the first's
 */
public class ReverseCountComparator implements Filter {

    @Override
    public boolean accept(BaseRecord arg0, BaseRecord arg1) {
        // Strict comparison, so equal refresh times are rejected. A null argument throws.
        return arg1.getRefreshTime() > arg0.getRefreshTime();
    }
}
