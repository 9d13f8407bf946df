/*
 * Static helpers for checking and reshaping user-entered text, mostly phone numbers, numeric codes
 * and version strings, plus a reflection-based field dump for logging. normalizePhone chains
 * stripNonDigits and isValidPhone, so a prefix is stripped only from a number that phoneRegex
 * already accepts. Every method works from its arguments and constant patterns alone.
 */
package cn.dortarex.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.external.base.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Optional 0, +86 or 86 prefix, then 1, one of 3, 4, 5, 7 or 8, and nine more digits, so the
	 * local part is always 11 digits.
	 */
	static String phoneRegex = "^((0)|(\\+86)|(86))?(1[34578])\\d{9}$";
	private static Pattern mobilePattern = Pattern
			.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188)[0-9]{8}$");
	private static boolean enabled = true;

	/**
	 * 判断字符串是否不以字母开头
	 * 
	 * @param str
	 * @return
	 */
	public static Boolean isNotLetterStart(String str) {
		// An empty string has no leading letter and yields true; a null str makes Pattern.matcher
		// throw NullPointerException.
		Pattern pattern = Pattern.compile("^[a-zA-Z].*");
		Matcher isNum = pattern.matcher(str);
		return !isNum.matches();
	}

	/**
	 * 生成UUID.
	 * 
	 * @return
	 */
	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}

	// 获取手机IMSI码( 国际移动用户识别码（International Mobile Subscriber Identification
	// Number））（SIM卡方式）
	public static String getSubscriberId2(Context context) {

		String subscriberId = null;

		try {
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Any exception from the lookup, for example a missing permission, is printed and null
			// is returned.
			subscriberId = telMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subscriberId;
	}

	/**
	 * 输出一个类的字段值（toString时便于输出log）
	 * 
	 * @param classObj
	 * @return
	 */
	public static String dumpFields(Object classObj) {
		// Only fields declared on the object's own class are read, each through a no-argument
		// getter named "get" plus the capitalised field name.
		Class<?> cls = classObj.getClass();
		StringBuffer sb = new StringBuffer();
		Field[] fields = cls.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();
			String firstLetter = null;
			String getter = null;

			firstLetter = fieldName.substring(0, 1).toUpperCase();
			getter = "get" + firstLetter + fieldName.substring(1);

			try {
				if (isDumpableField(fieldName)) {
					// A field without such a getter, or with an is-style getter, throws
					// NoSuchMethodException here and is skipped; output looks like
					// "name:Tom/age:3/".
					Method method = cls.getDeclaredMethod(getter);
					Object value = method.invoke(classObj);

					if (value == null) {
						value = "null";
					}

					sb.append(fieldName).append(":").append(value.toString())
							.append("/");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return sb.toString();
	}

	/**
	 * 返回处理后的电话号码
	 * 
	 * @param phone
	 *            手机号
	 * @param preserveLen
	 *            全部打码的长度上限
	 * @return 处理后的号码
	 */
	public static String maskPhone(String phone, int preserveLen) {
		String result = null;

		if (phone == null || phone.length() == 0) {
			result = "***";

			return result;
		} else if (phone.length() <= preserveLen) {
			result = "";

			for (int i = 0; i < phone.length(); i++) {
				result = result + "*";
			}

			return result;
		} else if (phone.length() <= preserveLen + 4) {
			result = "****" + phone.substring(4, phone.length());

			return result;
		}

		int start = 4;
		int end = 4;

		// Longer numbers keep everything except the eight characters before the end, then show
		// stars and the last four, e.g. "13812345678" with preserveLen 3 gives "138****5678".
		result = phone.substring(0, phone.length() - start - end)
				+ "****"
				+ phone.substring(phone.length() - end, phone.length());

		return result;
	}

	/**
	 * Bounds are inclusive; null or empty is always false, even when min is 0.
	 */
	public static boolean isLengthBetween(String str, int min, int max) {
		if (str == null || str.length() == 0) {
			return false;
		}

		if (str.length() >= min && str.length() <= max) {
			return true;
		}

		return false;
	}

	/**
	 * 判断black是否为空串（长度为0或全部为空白字符，包括:
	 * 空格,tab,回车,换行）,是返回true,否则返回false.
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Only space, tab, carriage return and line feed count as blank; any other whitespace
		// character makes the result false. Null is blank.
		if (str != null && !"".equals(str)) {
			int len = str.length();
			for (int i = 0; i < len; i++) {
				char ch = str.charAt(i);
				if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
					continue;
				} else
					return false;
			}
			return true;
		} else {
			return true;
		}
	}

	public static boolean isLengthOutOfRange(String str, int min, int max) {
		// Bounds are inclusive, and a null str throws NullPointerException.
		int length = str.length();
		if (length < min || length > max) {
			return true;
		}

		return false;
	}

	public static boolean isNullOrEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	public static boolean isEmptyOrNullText(String str) {
		// The literal text "null" in any letter case counts as empty; TextUtils.isEmpty runs
		// first, so a null str never reaches equalsIgnoreCase.
		return TextUtils.isEmpty(str) || str.equalsIgnoreCase("null");
	}

	/**
	 * 去除字符串中所有非数字的字符
	 */
	public static String stripNonDigits(String phone) {
		String newphone = phone;
		if (newphone != null && newphone.length() > 0) {
			// e.g. "+86 138-1234-5678" becomes "8613812345678"; null or empty input is returned
			// unchanged.
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(phone);
			newphone = m.replaceAll("").trim();
		}
		return newphone;
	}

	/**
	 * 处理输入的手机号，去除所有非数字字符，以及开头的+86,86,0(即只保留电话本地部分)
	 * 
	 * @param phone
	 * @return
	 */
	public static String normalizePhone(String phone) {
		String newphone = phone;
		if (phone != null && phone.length() > 0) {
			newphone = StringUtil.stripNonDigits(phone);
			// Numbers that fail phoneRegex come back as digits only with no prefix removed; e.g.
			// "013812345678" loses its 0 and "8613812345678" loses its 86.
			if (isValidPhone(newphone)) {
				int index = newphone.indexOf("86");
				if (index == 0) {
					if (newphone.length() > 1)
						newphone = newphone.substring("86".length());
				} else if (newphone.indexOf('0') == 0) {
					newphone = newphone.substring(1);
				}

			}
		}
		return newphone;
	}

	/**
	 * 判断字符串是否全是数字
	 */
	public static boolean isDigits(String str) {
		// The * quantifier lets an empty string count as all digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * 验证是否是手机号，可带0、+86或86前缀。
	 */
	public static boolean isValidPhone(String phone) {
		boolean ret = true;
		if (TextUtils.isEmpty(phone)) {
			ret = false;
		} else
			ret = Pattern.compile(phoneRegex).matcher(phone).matches();
		return ret;
	}

	/**
	 * <pre>
	 *      字符串不是单个非英文字母字符时返回true
	 *   
	 * </pre>
	 * 
	 * @param str
	 * @return 是，true；否，false
	 */
	public static boolean isAllLetters(String str) {
		// matches() needs the whole string to be one non-letter, so only a single non-letter
		// character gives false: "1" is false, while "12" and "" are true.
		Pattern p = Pattern.compile("[^a-zA-Z]");
		return !p.matcher(str).matches();
	}

	public static String wrapValue(String value) {
		return DigestUtils.digestString(value);
	}

	// 去除字符串末尾的最后一个字符
	public static String removeLastChar(String param) {
		int index = param.length() - 1;
		// An empty param makes substring(0, -1) throw StringIndexOutOfBoundsException.
		return param.substring(0, index);
	}

	public static boolean isValidLength(String number) {
		return isLengthBetween(number, 3, 14);
	}

	public static boolean isValidNumericCode(String code) {
		// Accepts 4 to 14 ASCII digits; the lazy ? does not change what a full match accepts.
		if (Pattern.compile("^[0-9]{4,14}?$").matcher(code).matches())
			return true;
		return false;
	}

	/**
	 * 判断当前版本号是否低于某个版本。
	 * 
	 * @param baseVer
	 *            需要达到的版本号
	 * */
	public static boolean isVersionUpgradeNeeded(String baseVer) {
		boolean isLowerVersion = false;
		if (!isBlank(baseVer)) {
			try {
				String[] curVersion = "3.5.1.0".split("\\.");
				String[] lowVersion = baseVer.trim().split("\\.");

				for (int i = 0; i < Math.max(curVersion.length, lowVersion.length); i++) {
					int cur = i < curVersion.length ? Integer.parseInt(curVersion[i].trim()) : 0;
					int low = i < lowVersion.length ? Integer.parseInt(lowVersion[i].trim()) : 0;
					if (cur != low) {
						isLowerVersion = cur < low;
						break;
					}
				}
			} catch (Exception e) {
				// A segment that is not an integer lands here and leaves the result false.
				Logger.logWarnThrowable(
						"StringUtil",
						new StringBuilder("判断版本升级失败 lowVer：")
								.append(baseVer).toString(), e);
			}
		}
		return isLowerVersion;
	}

	/**
	 * 检测入参是否包含非数字,非字母的字符.
	 * 
	 * @param src
	 * @return 如果出现非数字、非字母的字符，返回true.
	 */
	public static boolean containsNonAlnum(String src) {
		// An empty src fails the + quantifier and is reported as containing a non-alphanumeric
		// character.
		if (Pattern.compile("^[a-zA-Z0-9]+$").matcher(src).matches())
			return false;
		else
			return true;
	}

	private static boolean isDumpableField(String fieldName) {
		// serialVersionUID is excluded in any letter case because it has no getter to call.
		return !TextUtils.isEmpty(fieldName)
				&& !fieldName.equalsIgnoreCase("serialVersionUID");
	}
}
