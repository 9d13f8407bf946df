/*
 * Hands out one shared SubstitutionCipher built from the two tables below.
 */
package cn.dortarex.app.data.cache.cipher;

/**
 * 提供把拼音转成电话键盘数字（T9）的 cipher
 */
public class DecoderFactory {

    /* 电话键盘上的字母 */
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";
    private static final String CODES = "22233344455566677778889999";

    private static SubstitutionCipher cipher;

    /**
     * Created on first call under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized SubstitutionCipher getCipher() {
        if (cipher == null) {
            cipher = new MixedCipher(ALPHABET, CODES);
        }
        return cipher;
    }
}
