/*
 * Null-or-empty checks for strings, collections, maps and arrays.
 */
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象判空工具类。
 */
public class BeanUtils {

	/**
	 * null、空字符串、空集合、空Map或空数组。
	 */
	public static boolean isEmpty(Object o) {
		if (o instanceof String s) {
			return s.isEmpty();
		}
		if (o instanceof Collection<?> c) {
			return c.isEmpty();
		}
		if (o instanceof Map<?, ?> m) {
			return m.isEmpty();
		}
		// Any other object counts as non-empty. && binds tighter than ||, so null returns before
		// getClass runs, and new int[0] gives true.
		return o == null || o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
