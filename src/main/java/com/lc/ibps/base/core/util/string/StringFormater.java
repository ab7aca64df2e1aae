/*
 * Masks mobile numbers inside strings.
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串格式化工具类。
 */
public class StringFormater {

	/**
	 * 手机号脱敏：保留前三位和后四位，如138****5678。
	 */
	public static String desensitizMobile(String s) {
		// Any 11-digit run starting 13 to 19 and not touching other digits is masked, e.g.
		// u13812345678 gives u138****5678.
		return s == null ? null : s.replaceAll("(?<!\\d)(1[3-9]\\d)\\d{4}(\\d{4})(?!\\d)", "$1****$2");
	}
}
