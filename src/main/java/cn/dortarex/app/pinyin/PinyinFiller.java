package cn.dortarex.app.pinyin;

import android.text.TextUtils;

import cn.dortarex.app.cache.model.source.BaseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the four name forms of a record; empty labels get four empty strings.
 */
public class PinyinFiller {
    public static final void fillPinyin(BaseRecord record) {
        String label = record.getLabel();
        if (TextUtils.isEmpty(label)) {
            record.setNames(new String[]{"", "", "", ""});
        } else {
            record.setNames(PinyinUtils.toPinyin(label));
        }
    }

    /**
     * Converts all non-empty labels in one batch; the results line up with validRecords by
     * position.
     */
    public static final void fillPinyinAll(List records) {
        List labels = new ArrayList();
        List validRecords = new ArrayList();
        for (BaseRecord r : (List<BaseRecord>) records) {
            String label = r.getLabel();
            if (TextUtils.isEmpty(label)) {
                r.setNames(new String[]{"", "", "", ""});
            } else {
                labels.add(label);
                validRecords.add(r);
            }
        }
        // Both lists come from the same labels in the same order, so one index serves both.
        if (!validRecords.isEmpty()) {
            List names = PinyinUtils.toPinyinList(labels);
            int index = 0;
            List alternates = PinyinUtils.toPinyinFilteredList(labels);
            for (BaseRecord r : (List<BaseRecord>) validRecords) {
                r.setNames((String[]) names.get(index));
                r.setPhoneticNames((String[]) alternates.get(index));
                index++;
            }
        }
    }

    /**
     * Sets only the phonetic names, and leaves the main names as they are.
     */
    public static final void fillAlternate(BaseRecord record) {
        String label = record.getLabel();
        if (TextUtils.isEmpty(label)) {
            record.setPhoneticNames(new String[]{"", "", "", ""});
        } else {
            record.setPhoneticNames(PinyinUtils.toPinyinFiltered(label));
        }
    }
}
