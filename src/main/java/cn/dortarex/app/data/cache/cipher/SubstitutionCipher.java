package cn.dortarex.app.data.cache.cipher;

/**
 * 实现一对一的 Substitution Cipher
 */
public class SubstitutionCipher {

    protected String alphabet;
    protected String codes;

    /**
     * Position i in codes is the substitute for position i in alphabet.
     */
    public SubstitutionCipher(String alphabet, String codes) {
        this.alphabet = alphabet;
        this.codes = codes;
    }

    /**
     * Encode a name by substituting each character with its code.
     *
     * @param src       raw name
     * @param pinyin    not used by this cipher
     * @param usePinyin not used by this cipher
     * @return encoded string
     */
    public String encode(String src, boolean pinyin, boolean usePinyin) {

        // A null src throws here; an empty src gives an empty string. The output is always exactly
        // as long as the input, one code per character.
        int len = src.length();
        StringBuilder buffer = new StringBuilder(len);

        char c;
        int index;
        for (int i = 0; i < len; ++i) {
            c = src.charAt(i);
            // lower letter as index
            c = Character.toLowerCase(c);
            // Lookup is on the lower-cased character, so the alphabet needs only lower-case
            // entries. codes must be at least as long as alphabet, or charAt throws.
            index = alphabet.indexOf(c);
            // characters outside the alphabet use index zero
            if (index == -1) index = 0;
            buffer.append(codes.charAt(index));
        }

        return buffer.toString();
    }

}
