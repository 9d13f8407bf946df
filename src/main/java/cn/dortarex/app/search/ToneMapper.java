/*
 * Sets a record's flag byte from an integer through one of four switch tables. Each method ends
 * with the last value written before a break, so a case that falls through overwrites its earlier
 * write.
 */
package cn.dortarex.app.search;

import cn.dortarex.app.cache.model.source.BaseRecord;

/**
 * 该类将整数值映射为记录的标志字节
 */
public class ToneMapper {

    /**
     * Maps -1 to 1, 0 to 0, each tone from 1 to 7 to tone plus one, and any other value to 9.
     */
    public static void mapLevelA(int tone, BaseRecord record) {
        switch (tone) {
            // -1 is the only negative tone with its own case; -2 and below reach default and get
            // 9.
            case -1:
                record.setFlags((byte) 1);
                break;
            case 0:
                record.setFlags((byte) 0);
                break;
            case 1:
                record.setFlags((byte) 2);
                break;
            case 2:
                record.setFlags((byte) 3);
                break;
            case 3:
                record.setFlags((byte) 4);
                break;
            case 4:
                record.setFlags((byte) 5);
                break;
            case 5:
                record.setFlags((byte) 6);
                break;
            case 6:
                // The break here keeps case 6 from continuing into case 7, so 6 ends with flag 7.
                record.setFlags((byte) 7);
                break;
            case 7:
                record.setFlags((byte) 8);
                break;
            default:
                record.setFlags((byte) 9);
                break;
        }
    }

    /**
     * Net results: 0 to 4 give 10 to 14, 5 and 6 give 16, 7 to 9 give 19, 10 and 11 give 21, and
     * 12, 13 or any other value give 22. This is because cases 5, 7, 8, 10, 12 and 13 fall
     * through.
     */
    public static void mapLevelB(int tone, BaseRecord record) {
        switch (tone) {
            case 0:
                record.setFlags((byte) 10);
                break;
            case 1:
                record.setFlags((byte) 11);
                break;
            case 2:
                record.setFlags((byte) 12);
                break;
            case 3:
                record.setFlags((byte) 13);
                break;
            case 4:
                record.setFlags((byte) 14);
                break;
            case 5:
                record.setFlags((byte) 15);
            case 6:
                record.setFlags((byte) 16);
                break;
            case 7:
                record.setFlags((byte) 17);
            case 8:
                record.setFlags((byte) 18);
            case 9:
                record.setFlags((byte) 19);
                break;
            case 10:
                record.setFlags((byte) 20);
            case 11:
                record.setFlags((byte) 21);
                break;
            case 12:
                record.setFlags((byte) 22);
            case 13:
                record.setFlags((byte) 23);
            // Cases 12 and 13 also reach this default, so their 22 and 23 are replaced by 22.
            default:
                record.setFlags((byte) 22);
                break;
        }
    }

    /**
     * Net results: 1 to 4 give 31 to 34, 5 and 6 give 36, 7 to 9 give 39, 10 and 11 give 41, 12 to
     * 14 give 44, and anything else, 0 included, gives 45.
     */
    public static void mapLevelC(int tone, BaseRecord record) {
        switch (tone) {
            case 1:
                record.setFlags((byte) 31);
                break;
            case 2:
                record.setFlags((byte) 32);
                break;
            case 3:
                record.setFlags((byte) 33);
                break;
            case 4:
                record.setFlags((byte) 34);
                break;
            case 5:
                record.setFlags((byte) 35);
            case 6:
                record.setFlags((byte) 36);
                break;
            case 7:
                record.setFlags((byte) 37);
            case 8:
                record.setFlags((byte) 38);
            case 9:
                record.setFlags((byte) 39);
                break;
            case 10:
                record.setFlags((byte) 40);
            case 11:
                record.setFlags((byte) 41);
                break;
            case 12:
                record.setFlags((byte) 42);
            // Tone 12 writes 42, 43 and 44 in turn, stopping at the break after case 14.
            case 13:
                record.setFlags((byte) 43);
            case 14:
                record.setFlags((byte) 44);
                break;
            default:
                record.setFlags((byte) 45);
                break;
        }
    }

    /**
     * Net results: 0 to 4 give 50 to 54, 5 and 6 give 56, 7 and 8 give 58, and 9 or any other
     * value gives 60.
     */
    public static void mapLevelD(int tone, BaseRecord record) {
        switch (tone) {
            case 0:
                record.setFlags((byte) 50);
                break;
            case 1:
                record.setFlags((byte) 51);
                break;
            case 2:
                record.setFlags((byte) 52);
                break;
            case 3:
                record.setFlags((byte) 53);
                break;
            case 4:
                record.setFlags((byte) 54);
                break;
            case 5:
                record.setFlags((byte) 55);
            case 6:
                record.setFlags((byte) 56);
                break;
            case 7:
                record.setFlags((byte) 57);
            case 8:
                record.setFlags((byte) 58);
                break;
            case 9:
                record.setFlags((byte) 59);
            // Tone 9 falls into default, so its 59 is replaced by 60.
            default:
                record.setFlags((byte) 60);
                break;
        }
    }
}
