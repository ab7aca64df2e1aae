/*
 * Blank checks where null, empty and whitespace-only strings all count as blank.
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串工具类。
 */
public class StringUtil {

	public static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
