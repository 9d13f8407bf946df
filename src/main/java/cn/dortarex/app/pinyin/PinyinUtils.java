package cn.dortarex.app.pinyin;

import cn.dortarex.app.data.cache.cipher.DecoderFactory;
import cn.dortarex.app.data.cache.cipher.SubstitutionCipher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility helpers for Chinese-to-Pinyin string conversion.
 */
public class PinyinUtils {

    // Characters whose presence makes the alternate conversion run.
    private static final char[] POLYPHONIC_CHARS = {
            '\u67cf', '\u4e50', '\u535c', '\u7f2a', '\u89e3', '\u8d32', '\u5355',
            '\u9697', '\u8f66', '\u4ec7', '\u5bbf', '\u7fdf', '\u90fd', '\u90a3',
            '\u76d6', '\u4fdf', '\u6fb9', '\u957f', '\u4f74'
    };

    /**
     * One result per name. A single part is repeated in all four slots; otherwise parts are put in
     * the order 2, 3, 1, 0.
     */
    public static List toPinyinList(List names) {
        SubstitutionCipher cipher = DecoderFactory.getCipher();
        List result = new ArrayList();
        String[] parts;
        for (Iterator i = names.iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            String encoded = cipher.encode(name, true, false);
            parts = encoded.split("\\|");
            if (parts.length == 1) {
                result.add(new String[]{parts[0], parts[0], parts[0], parts[0]});
            } else {
                // Needs at least four pipe-separated parts; two or three parts throw
                // ArrayIndexOutOfBoundsException.
                result.add(new String[]{parts[2], parts[3], parts[1], parts[0]});
            }
        }
        return result;
    }

    public static String[] toPinyin(String name) {
        SubstitutionCipher cipher = DecoderFactory.getCipher();
        String encoded = cipher.encode(name, true, false);
        String[] parts = encoded.split("\\|");
        if (parts.length == 1) {
            return new String[]{parts[0], parts[0], parts[0], parts[0]};
        } else {
            return new String[]{parts[2], parts[3], parts[1], parts[0]};
        }
    }

    public static List toPinyinFilteredList(List names) {
        SubstitutionCipher cipher = DecoderFactory.getCipher();
        List result = new ArrayList();
        String[] parts;
        for (Iterator i = names.iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            // Names without any listed character get four empty strings and skip the cipher.
            if (!containsPolyphonicChar(name)) {
                result.add(new String[]{"", "", "", ""});
            } else {
                String encoded = cipher.encode(name, true, true);
                parts = encoded.split("\\|");
                if (parts.length == 1) {
                    result.add(new String[]{parts[0], parts[0], parts[0], parts[0]});
                } else {
                    result.add(new String[]{parts[2], parts[3], parts[1], parts[0]});
                }
            }
        }
        return result;
    }

    public static String[] toPinyinFiltered(String name) {
        if (!containsPolyphonicChar(name)) {
            return new String[]{"", "", "", ""};
        }
        SubstitutionCipher cipher = DecoderFactory.getCipher();
        String encoded = cipher.encode(name, true, true);
        String[] parts = encoded.split("\\|");
        if (parts.length == 1) {
            return new String[]{parts[0], parts[0], parts[0], parts[0]};
        } else {
            return new String[]{parts[2], parts[3], parts[1], parts[0]};
        }
    }

    /**
     * Compares char by char, so only characters in the basic plane can match.
     */
    private static boolean containsPolyphonicChar(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            for (int j = 0; j < POLYPHONIC_CHARS.length; j++) {
                if (c == POLYPHONIC_CHARS[j]) {
                    return true;
                }
            }
        }
        return false;
    }
}
