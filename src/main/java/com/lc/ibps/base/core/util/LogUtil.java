/*
 * Returns a copy of the calling thread's SLF4J MDC, detached from its later changes.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

/**
 * 日志工具类。
 */
public class LogUtil {

	/**
	 * 当前线程MDC的副本。
	 */
	public static Map<String, String> getMDC() {
		return MDC.getCopyOfContextMap();
	}
}
