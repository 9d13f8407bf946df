/*
 * Checks phone-number strings. The mobile and fixed-line checks need a non-empty string that
 * matches the whole pattern in Patterns, and isEmergencyNumber compares the string with fixed
 * literals.
 */
package cn.dortarex.util;

import android.text.TextUtils;

/**
 * extended addition to the {@link Patterns} class. 
 * 
 */
public class NumberValidator {
	public static final boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) ? Patterns.MOBILE_PATTERN.matcher(number).matches()
                : false;
    }
    
    public static final boolean isFixedLine(String number) {
        return !TextUtils.isEmpty(number) ? Patterns.FIXED_LINE_PATTERN.matcher(number).matches()
                : false;
    }
    
    public static boolean isEmergencyNumber(String number) {
		if (number == null || number.length() <= 0)
			return false;

		// Each literal is compared for exact equality, with no trimming or prefix removal, so "110
		// " or "+110" returns false.
		return "110".equals(number) || "112".equals(number)
				|| "114".equals(number) || "119".equals(number)
				|| "120".equals(number) || "160".equals(number)
				|| "168".equals(number) || "10000".equals(number)
				|| "10010".equals(number) || "10011".equals(number)
				|| "10018".equals(number) || "10050".equals(number)
				|| "10060".equals(number) || "10086".equals(number)
				|| "12117".equals(number) || "12121".equals(number)
				|| "12315".equals(number) || "12333".equals(number)
				|| "12338".equals(number);

	}
}
