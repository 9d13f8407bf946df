package cn.dortarex.app.data.cache.filter;

import cn.dortarex.app.cache.model.source.BaseRecord;

/**
 * a test on a pair of records
 */
public interface Filter {

    /**
     * The meaning of a true result is left to each implementation; all shown ones compare the two
     * records in argument order.
     */
    boolean accept(BaseRecord arg0, BaseRecord arg1);
    
}
