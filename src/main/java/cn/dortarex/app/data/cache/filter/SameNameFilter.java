/*
 * Passes a pair of records unless they count as the same name: the same object, or two non-null
 * records whose value at position 0 is the same non-empty string.
 */
package cn.dortarex.app.data.cache.filter;

import android.text.TextUtils;

import cn.dortarex.app.cache.model.source.BaseRecord;

public class SameNameFilter implements Filter {

    private static boolean sameName(BaseRecord a, BaseRecord b) {
        boolean same = false;
        if (a == null || b == null) {
            same = false;
        } else if (a == b) {
            same = true;
        } else {
            String name1 = (String) a.getValue(0);
            String name2 = (String) b.getValue(0);
            // Empty or null names never match, so two unnamed records are both accepted.
            if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
                same = name1.equals(name2);
            } else {
                same = false;
            }
        }
        return same;
    }

    @Override
    public boolean accept(BaseRecord arg0, BaseRecord arg1) {
        return !sameName(arg0, arg1);
    }

}
