/*
 * Holds the tenant id, tenant-admin flag, main tenant and tenant list per thread. Values are
 * invisible to other threads, including DisruptorEngine's worker. Nothing here clears them, so
 * they stay until overwritten.
 */
package com.lc.ibps.base.saas.context;

/**
 * 当前线程的租户上下文。
 */
public class TenantContext {

	private static final ThreadLocal<String> tenantId = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> tenantAdmin = new ThreadLocal<>();
	private static final ThreadLocal<Object> mainTenant = new ThreadLocal<>();
	private static final ThreadLocal<Object> tenants = new ThreadLocal<>();

	public static String getCurrentTenantId() {
		return tenantId.get();
	}

	public static void setTenantId(String id) {
		tenantId.set(id);
	}

	public static Boolean getTenantAdmin() {
		return tenantAdmin.get();
	}

	public static void setTenantAdmin(Boolean admin) {
		tenantAdmin.set(admin);
	}

	public static Object getMainTenant() {
		return mainTenant.get();
	}

	public static void setMainTenant(Object tenant) {
		mainTenant.set(tenant);
	}

	public static Object getTenants() {
		return tenants.get();
	}

	public static void setTenants(Object list) {
		tenants.set(list);
	}
}
