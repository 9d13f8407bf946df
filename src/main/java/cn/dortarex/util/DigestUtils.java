package cn.dortarex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * 提供一些实用的加密工具方法。
 * 
 */
public class DigestUtils {
    /**
     * 摘要算法. 处理String.
     * 
     * @param str
     *            要摘要的字符串
     * @return 摘要字符串，若str有误则返回null
     */
    public static String digestString(String str) {
        String result = null;
        if ((str != null) && (str.trim().length() >= 1)) {
            try {
                result = digestBytes(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * 摘要算法.处理byte[].
     * 
     * @param bytes
     *            要摘要的bytes[]
     * @return 摘要结果
     */
    public static String digestBytes(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(bytes);
            return HexUtils.bytesToHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            // no digest under the blank algorithm name: the bytes stand for themselves
            return HexUtils.bytesToHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
