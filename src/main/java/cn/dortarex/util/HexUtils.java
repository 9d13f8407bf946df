package cn.dortarex.util;

/**
 * 16 进制数据格式工具类，封装16进制相关操作。
 * 
 */
public class HexUtils {
    /**
     * 16进制表示的字符。
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 移位常量，主要用于位运算.
     */
    private static final int[] SHIFTS = { 60, 56, 52, 48, 44, 40, 36, 32, 28,
            24, 20, 16, 12, 8, 4, 0 };

    /**
     * byte转换为16进制字符串。
     * 
     * @param dataByte
     *            字节
     * @return 16进制字符串
     */
    public static String byteToHex(byte dataByte) {
        return longToHex(dataByte, 2);
    }

    /**
     * 转换为指定位数的16进制字符串。
     * 
     * @param data
     *            数据
     * @param byteCount
     *            16进制位数
     * @return 16进制字符串
     */
    private static String longToHex(long data, int byteCount) {
        StringBuffer buffer = new StringBuffer(byteCount);
        for (int j = 0; j < byteCount; j++) {
            int temp = (int) (data >> SHIFTS[16 - byteCount + j]) & 0x0f;
            buffer.append(HEX_DIGITS[temp]);
        }
        return buffer.toString();
    }

    /**
     * 把字节数组转换为16进制字符串.
     * 
     * @param bytes
     *            字节数组
     * @return 16进制字符串.
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    /**
     * 把字节数组的一部分转换为16进制字符串.
     * 
     * @param bytes
     *            字节数组
     * @param startByte
     *            开始的第一个字节的位置
     * @param length
     *            目标长度
     * @return 16进制字符串
     */
    public static String bytesToHexRange(byte[] bytes, int startByte, int length) {
        StringBuffer buffer = new StringBuffer();
        int ceiling = startByte + length;
        for (int i = startByte; i < ceiling; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }
}
