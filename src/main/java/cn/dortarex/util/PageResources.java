/*
 * Maps page numbers to raw resource ids and supplies one fixed data string. getPageRawId covers
 * pages 1 through 88, each mapped to the raw resource with the matching numeric suffix. Every
 * other value returns 0, so callers must treat 0 as no page. getPageData returns a constant
 * literal; it reads no resources and does not depend on getPageRawId.
 */
package cn.dortarex.util;

import cn.dortarex.R;

/**
 * @file PageResources.java
 *
 * 页面文件资源ID
 *
 */
public class PageResources
{
	/**
	 * page is 1-based: page 1 gives R.raw.p_1 and page 88 gives R.raw.p_88, while 0, negative
	 * numbers and anything from 89 up reach the default branch.
	 */
	public static int getPageRawId(int page)
	{
		switch(page)
		{
			// Each case returns the generated id of the raw file named after that page number, so
			// a new page needs both a raw file and a case here, or it will read as missing.
			case 1: return R.raw.p_1;
			case 2: return R.raw.p_2;
			case 3: return R.raw.p_3;
			case 4: return R.raw.p_4;
			case 5: return R.raw.p_5;
			case 6: return R.raw.p_6;
			case 7: return R.raw.p_7;
			case 8: return R.raw.p_8;
			case 9: return R.raw.p_9;
			case 10: return R.raw.p_10;
			case 11: return R.raw.p_11;
			case 12: return R.raw.p_12;
			case 13: return R.raw.p_13;
			case 14: return R.raw.p_14;
			case 15: return R.raw.p_15;
			case 16: return R.raw.p_16;
			case 17: return R.raw.p_17;
			case 18: return R.raw.p_18;
			case 19: return R.raw.p_19;
			case 20: return R.raw.p_20;
			case 21: return R.raw.p_21;
			case 22: return R.raw.p_22;
			case 23: return R.raw.p_23;
			case 24: return R.raw.p_24;
			case 25: return R.raw.p_25;
			case 26: return R.raw.p_26;
			case 27: return R.raw.p_27;
			case 28: return R.raw.p_28;
			case 29: return R.raw.p_29;
			case 30: return R.raw.p_30;
			case 31: return R.raw.p_31;
			case 32: return R.raw.p_32;
			case 33: return R.raw.p_33;
			case 34: return R.raw.p_34;
			case 35: return R.raw.p_35;
			case 36: return R.raw.p_36;
			case 37: return R.raw.p_37;
			case 38: return R.raw.p_38;
			case 39: return R.raw.p_39;
			case 40: return R.raw.p_40;
			case 41: return R.raw.p_41;
			case 42: return R.raw.p_42;
			case 43: return R.raw.p_43;
			case 44: return R.raw.p_44;
			case 45: return R.raw.p_45;
			case 46: return R.raw.p_46;
			case 47: return R.raw.p_47;
			case 48: return R.raw.p_48;
			case 49: return R.raw.p_49;
			case 50: return R.raw.p_50;
			case 51: return R.raw.p_51;
			case 52: return R.raw.p_52;
			case 53: return R.raw.p_53;
			case 54: return R.raw.p_54;
			case 55: return R.raw.p_55;
			case 56: return R.raw.p_56;
			case 57: return R.raw.p_57;
			case 58: return R.raw.p_58;
			case 59: return R.raw.p_59;
			case 60: return R.raw.p_60;
			case 61: return R.raw.p_61;
			case 62: return R.raw.p_62;
			case 63: return R.raw.p_63;
			case 64: return R.raw.p_64;
			case 65: return R.raw.p_65;
			case 66: return R.raw.p_66;
			case 67: return R.raw.p_67;
			case 68: return R.raw.p_68;
			case 69: return R.raw.p_69;
			case 70: return R.raw.p_70;
			case 71: return R.raw.p_71;
			case 72: return R.raw.p_72;
			case 73: return R.raw.p_73;
			case 74: return R.raw.p_74;
			case 75: return R.raw.p_75;
			case 76: return R.raw.p_76;
			case 77: return R.raw.p_77;
			case 78: return R.raw.p_78;
			case 79: return R.raw.p_79;
			case 80: return R.raw.p_80;
			case 81: return R.raw.p_81;
			case 82: return R.raw.p_82;
			case 83: return R.raw.p_83;
			case 84: return R.raw.p_84;
			case 85: return R.raw.p_85;
			case 86: return R.raw.p_86;
			case 87: return R.raw.p_87;
			case 88: return R.raw.p_88;
			// Android never assigns 0 as a resource id, so this result cannot collide with any
			// page above; handing it to a raw-resource lookup would throw
			// Resources.NotFoundException instead of opening a file.
			default: return 0;
		}
	}
	public static String getPageData()
	{
		// The same compile-time constant is returned on every call, so repeated calls give the
		// identical String instance; its values are separated by commas and periods, and nothing
		// in this method splits or parses them.
		return "56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.25,32,37,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.25,32,37,51,52,54,56.28,35,40,47,57,56,54.23,35,39,45,56,54,52.25,32,37,44,54,52,51.20,32,44,44,56,44,56,56,68,55,56,55,56,55,56,55,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.25,32,37,51,52,54,56.28,35,40,47,57,56,54.23,35,39,45,56,54,52.25,32,37,44,54,52,51.20,32,44,44,56,44,56,56,68,55,56,55,56,55,56,55,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.25,25,25,25,25,25,53.44.47.50.25,25,25,25,25,25,54.49.45.25,25,25,25,56.53.25,57.54.25,57.54.48.25,25,25,25,57.54.48.25,25,56.52.49.25,25,25,25,25,25,54.45.25.18,18.25,25.18,18.25,52.44.18.25,51.42.25.18,49.40.46.19.25,25.19,25.19,25.19,49.40.19.25,19.25,49.40.25.20,25.20,52.44.25.20,20.25,51.42.24.20,24.20,49.40.25,25,25,25,25,25,53.50.47.44.25,25,25,25,25,25,54.49.45.25,25,25,25,56.53.25,57.54.25,57.54.25,25,25,25,57.54.25,25,57.54.26,26,26,26,26,26,55.47.26,26,26,26,54.45.26,52.43.26,50.42.26,26,26,26,49.45.42.26,26,48.45.42.27,27,27,27,48.45.42.27,27,49.40.44.28,51.44.36.32,37.13,40,44,49,52,56,54.44.40.37,52,51,49.44.40.37,52,56,61,64,68,66.44.40.37,64,63,61.44.40.37,64,68,73,76,80,78.44.40.37,76,75,74.44.40.37,73,72,71,70,69,68,67,66,65,64,63,62,61,60,59,58,57,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.25,32,37,51,52,54,56.28,35,40,47,57,56,54.23,35,39,45,56,54,52.25,32,37,44,54,52,51.20,32,44,44,56,44,56,56,68,55,56,55,56,55,56,55,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,48,51,52.25,32,37,44,56,55,56,55,56,51,54,52,49.25,32,37,40,44,49,51.20,32,36,44,52,51,49.40.25.13";
	}
}
