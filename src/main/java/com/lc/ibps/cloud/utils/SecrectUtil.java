/*
 * Reads the inner secret from the system property inner.secret; null when unset.
 */
package com.lc.ibps.cloud.utils;

/**
 * 内部调用密钥工具类。
 */
public class SecrectUtil {

	/**
	 * 内部调用密钥（设置inner.secret）。
	 */
	public static String getInnerSecrectValue() {
		return System.getProperty("inner.secret");
	}
}
