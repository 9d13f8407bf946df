/*
 * KMP search: indexOf returns the first index where sub occurs in dest, or -1 if it does not
 * occur, using the failure table from buildNextTable. An empty sub throws at next[0].
 */
package cn.dortarex.app.search;

/**
 * 一个KMP字符串匹配算法实现
 */
public class KmpSearch {

    public static int indexOf(char[] dest, char[] sub) {
        int i = 0;
        int[] next = buildNextTable(sub);
        int j = 0;
        while (j <= dest.length - 1 && i <= sub.length - 1) {
            if (i == -1 || dest[j] == sub[i]) {
                ++i;
                ++j;
            } else {
                i = next[i];
            }
        }
        if (i < sub.length) {
            return -1;
        } else {
            return j - sub.length;
        }
    }

    public static int[] buildNextTable(char[] sub) {
        int[] next = new int[sub.length];
        // For "aab" the table is [-1, -1, 1]: when the next characters are equal, next[j] is
        // copied, which skips a comparison already known to fail.
        next[0] = -1;
        int i = 0, j = -1;
        while (i < sub.length - 1) {
            if (j == -1 || sub[i] == sub[j]) {
                ++i;
                ++j;
                if (sub[i] != sub[j]) {
                    next[i] = j;
                } else {
                    next[i] = next[j];
                }
            } else {
                j = next[j];
            }
        }
        return next;
    }
}
