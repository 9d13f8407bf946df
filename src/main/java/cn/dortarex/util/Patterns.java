package cn.dortarex.util;

import java.util.regex.Pattern;

/**
 * 号码格式：手机号码与固定电话。
 */
public class Patterns {

	/** 手机号码（可带 0、+86、86 前缀） */
	public static final Pattern MOBILE_PATTERN = Pattern.compile(StringUtil.phoneRegex);

	/** 固定电话：可带区号（0 开头 3-4 位，可用 - 分隔），本地号码 7-8 位 */
	public static final Pattern FIXED_LINE_PATTERN = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
}
