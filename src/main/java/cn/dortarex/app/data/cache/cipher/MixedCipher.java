package cn.dortarex.app.data.cache.cipher;

import android.text.TextUtils;

/**
 * 实现一对多的 Substitution Cipher
 */
public class MixedCipher extends SubstitutionCipher {

    public MixedCipher(String alphabet, String codes) {
        super(alphabet, codes);
    }

    /**
     * Unlike the parent encode, unknown characters pass through unchanged rather than mapping to
     * index zero, and no case folding is done here.
     */
    private String substitute(String src) {
        StringBuilder codeStr = new StringBuilder(src.length());

        for (int i = 0, len = src.length(); i < len; ++i) {
            char c = src.charAt(i);
            int index = alphabet.indexOf(c);
            if (index == -1) {
                // keep chars that are not in the alphabet (like space)
                codeStr.append(src.charAt(i));
            } else {
                codeStr.append(codes.charAt(index));
            }
        }

        return codeStr.toString();
    }

    private String capitalizeWords(String src) {
        StringBuilder codeStr = new StringBuilder();
        String[] groups = src.split(" ");
        char[] chars = null;
        for (int i = 0; i < groups.length; ++i) {
            chars = groups[i].toCharArray();
            // An empty group, from a leading space or two spaces in a row, has no chars[0] and
            // throws.
            if (Character.isLetter(chars[0]))
                chars[0] -= 32;
            codeStr.append(chars);
        }
        return codeStr.toString();
    }

    /**
     * Encode a name through its pinyin and abbreviation forms.
     *
     * @param src       raw name
     * @param pinyin    passed to the abbreviation conversion
     * @param usePinyin passed to both conversions
     * @return encoded forms joined by "|"
     */
    @Override
    public String encode(String src, boolean pinyin, boolean usePinyin) {
        String codeStr;
        String pinyinStr = PinyinConverter.getInstance().toPinyin(
                src, usePinyin).toLowerCase();
        // When no pinyin form is produced, the raw lower-cased name is substituted instead.
        if (!TextUtils.isEmpty(pinyinStr)) {
            codeStr = substitute(pinyinStr);
            String abbrStr = PinyinConverter.getInstance()
                    .toAbbreviation(src, pinyin, usePinyin).toLowerCase();
            // Both checks test the same condition, so the extra forms are appended together or not
            // at all. Example result: code(pinyin)|code(abbr)|CapAbbr|pinyin.
            if (!TextUtils.isEmpty(abbrStr))
                codeStr += "|" + substitute(abbrStr);
            if (!TextUtils.isEmpty(abbrStr))
                codeStr += "|"
                        + capitalizeWords(abbrStr) + "|" + pinyinStr;
        } else {
            codeStr = substitute(src.toLowerCase());
        }
        return codeStr;
    }

}
