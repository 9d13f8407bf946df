/*
 * Turns names into pinyin forms by cutting them into segments and spelling each Chinese character
 * through pinyin4j. toSegments does the cutting. toPinyin keeps the initials of its segments and
 * toAbbreviation their full spellings; both drop UNKNOWN segments. The static table pinyins holds
 * every toneless syllable of the characters U+4E00 to U+9FA5 and is built once, when the class
 * loads.
 */
package cn.dortarex.app.data.cache.cipher;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * 汉字转拼音，查表交给 pinyin4j。
 * A name is cut into segments: a run of ASCII letters/digits (LATIN), one Chinese character with
 * its pinyin (PINYIN, upper case), or any other character (UNKNOWN).
 */
public class PinyinConverter {

    /**
     * One piece of a converted name.
     */
    public static class Segment {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String text;

        public Segment(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Static initializers run in source order, so this block configures FORMAT before pinyins
        // is built below. Moving pinyins above it would build the table with the library's default
        // format.
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /* 有序的拼音音节表（小写） */
    public static final String[] pinyins = buildPinyins();

    private static PinyinConverter instance;

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /**
     * The readings of one character without tones, each once, in pinyin4j's order; null when the
     * character has none.
     */
    private static String[] readings(char c) {
        String[] all;
        try {
            all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
        // A null array and an empty one both mean no reading.
        if (all == null || all.length == 0) {
            return null;
        }
        // Dropping tones can make readings identical, so duplicates are removed. The library's
        // order is kept, because toSegments takes the first or second entry.
        ArrayList<String> distinct = new ArrayList<String>();
        for (String s : all) {
            if (!distinct.contains(s)) {
                distinct.add(s);
            }
        }
        return distinct.toArray(new String[distinct.size()]);
    }

    private static String[] buildPinyins() {
        TreeSet<String> set = new TreeSet<String>();
        // Covers the 20,902 characters from U+4E00 to U+9FA5 once at class load. The char counter
        // cannot wrap, because the bound is below the top of the char range.
        for (char c = '\u4e00'; c <= '\u9fa5'; c++) {
            String[] r = readings(c);
            if (r != null) {
                for (String s : r) {
                    // Lower-cased because FORMAT yields upper case.
                    set.add(s.toLowerCase());
                }
            }
        }
        String[] table = set.toArray(new String[set.size()]);
        Arrays.sort(table);
        return table;
    }

    /**
     * @param src       raw name
     * @param polyphone take a character's second reading where it has one (surname readings)
     */
    public ArrayList toSegments(String src, boolean polyphone) {
        ArrayList segments = new ArrayList();
        StringBuilder latin = new StringBuilder();
        // A null src throws NullPointerException here, and an empty one gives an empty list.
        for (int i = 0, len = src.length(); i < len; i++) {
            char c = src.charAt(i);
            // Only ASCII letters and digits join a LATIN run. Any other character, a space
            // included, ends the run and becomes its own PINYIN or UNKNOWN segment.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                segments.add(new Segment(Segment.LATIN, latin.toString()));
                latin.setLength(0);
            }
            String[] r = readings(c);
            if (r != null) {
                // With polyphone set the second distinct reading is used, and a character with a
                // single reading uses it either way.
                segments.add(new Segment(Segment.PINYIN, polyphone && r.length > 1 ? r[1] : r[0]));
            } else {
                segments.add(new Segment(Segment.UNKNOWN, String.valueOf(c)));
            }
        }
        // Flushes a run that reaches the end of the name. Example: "Li张3" gives LATIN "Li", PINYIN
        // "ZHANG" and LATIN "3".
        if (latin.length() > 0) {
            segments.add(new Segment(Segment.LATIN, latin.toString()));
        }
        return segments;
    }

    /**
     * The first letter of every LATIN and PINYIN segment, e.g. "张三" gives "ZS".
     */
    public String toPinyin(String src, boolean polyphone) {
        StringBuilder sb = new StringBuilder();
        for (Object o : toSegments(src, polyphone)) {
            Segment s = (Segment) o;
            if (s.type != Segment.UNKNOWN) {
                // A LATIN segment gives only its first character, in its own case, so "Tom张" gives
                // "TZ".
                sb.append(s.text.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * The full spelling of every LATIN and PINYIN segment, e.g. "张三" gives "ZHANG SAN".
     *
     * @param spaced separate the segments by one space
     */
    public String toAbbreviation(String src, boolean spaced, boolean polyphone) {
        StringBuilder sb = new StringBuilder();
        for (Object o : toSegments(src, polyphone)) {
            Segment s = (Segment) o;
            if (s.type != Segment.UNKNOWN) {
                // The separator goes in only between kept segments. "Tom 张" with spaced set gives
                // "Tom ZHANG": the space becomes an UNKNOWN segment and is skipped, and one
                // separator is added instead.
                if (spaced && sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(s.text);
            }
        }
        return sb.toString();
    }
}
