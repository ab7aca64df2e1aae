/*
 * Tenancy is on only when the system property tenant.enabled equals true, ignoring case.
 */
package com.lc.ibps.base.db.tenant.utils;

/**
 * 多租户工具类。
 */
public class TenantUtil {

	/**
	 * 是否开启多租户（设置tenant.enabled）。
	 */
	public static boolean isTenantEnabled() {
		return Boolean.getBoolean("tenant.enabled");
	}
}
