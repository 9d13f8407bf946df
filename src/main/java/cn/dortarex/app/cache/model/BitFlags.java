/*
 * Packs flag values into one int and unpacks them again: combineFlags ORs an array together, and
 * toFlagArray expands an int back into an array in allFlags order. mergeFlags and containsFlags
 * pass through those two helpers to subtract or compare whole arrays.
 */
package cn.dortarex.app.cache.model;

/**
 * 位掩码标志工具类。
 * 用于在缓存系统中管理和操作位级别的状态标志。
 * 提供常用标志组合的预定义，以及位运算辅助方法。
 */
public class BitFlags {

    /** 所有标志的集合（toFlagArray 按此顺序展开） */
    public static final int[] allFlags = new int[]{512, 1, 64, 1024, 2048};
    
    public static final int[] thumbnailFlags = new int[]{64};
    
    public static final int[] listFlags = new int[]{64, 512};
    
    public static final int[] photoFlags = new int[]{512};
    
    public static final int[] contactFlags = new int[]{64};
    
    public static final int[] syncFlags = new int[]{1024, 2048, 1, 512};

    /**
     * 清除指定标志位。
     * @param flags 原始标志
     * @param clear 要清除的标志
     * @return 清除后的标志
     */
    public final static int clearFlags(int flags, int clear) {
        // Equivalent to flags & ~clear; e.g. flags 576 with clear 64 gives 512.
        return flags & ((clear ^ -1) & flags);
    }

    /**
     * 将标志数组合并为单个标志值。
     * @param flags 标志数组
     * @return 合并后的标志值
     */
    public final static int combineFlags(int[] flags) {
        int result = 0;
        int[] all = flags;
        int length = all.length;
        for (int i = 0; i < length; ++i) {
            int flag = all[i];
            result |= flag;
        }
        return result;
    }

    public final static int[] toFlagArray(int flags) {
        // 3649 is the OR of every allFlags value, so any other bits are dropped and bitCount below
        // equals the number of entries filled.
        flags = flags & 3649;
        int[] temp = new int[Integer.bitCount(flags)];
        int k = 0;
        for (int flag : allFlags) {
            if ((flags & flag) != 0) {
                temp[k++] = flag;
            }
        }
        return temp;
    }

    /**
     * Removes the bits of merge from flags, e.g. {64, 512} minus {64} gives a new {512}; when
     * nothing is removed, the same flags array instance is returned.
     */
    public final static int[] mergeFlags(int[] flags, int[] merge) {
        int oldFlag = combineFlags(flags);
        int newFlag = clearFlags(oldFlag, combineFlags(merge));
        return newFlag != oldFlag ? toFlagArray(newFlag) : flags;
    }

    /**
     * 检查是否包含指定标志。
     * @param flags 要检查的标志集合
     * @param check 要检查的标志
     * @return 是否包含所有指定标志
     */
    public final static boolean hasFlags(int flags, int check) {
        return (flags & check) == check;
    }

    public final static boolean containsFlags(int[] flags, int[] check) {
        int oldFlag = combineFlags(flags);
        return hasFlags(oldFlag, combineFlags(check));
    }
    
}
