/*
 * Per-thread holders for the current user, position, org and access token. Each getter returns
 * null until its setter runs on the same thread. Nothing here removes a value, so a reused thread
 * keeps earlier values until they are overwritten, and code on another thread sees none of them.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

/**
 * 当前线程的用户上下文。
 */
public class ContextUtil {

	private static final ThreadLocal<PartyUserPo> user = new ThreadLocal<>();
	private static final ThreadLocal<PartyPositionPo> position = new ThreadLocal<>();
	private static final ThreadLocal<PartyOrgPo> org = new ThreadLocal<>();
	private static final ThreadLocal<String> accessToken = new ThreadLocal<>();

	public static PartyUserPo getCurrentUser() {
		return user.get();
	}

	public static void setCurrentUser(PartyUserPo current) {
		user.set(current);
	}

	public static PartyPositionPo getCurrentPosition() {
		return position.get();
	}

	public static void setCurrentPosition(PartyPositionPo current) {
		position.set(current);
	}

	public static PartyOrgPo getCurrentOrg() {
		return org.get();
	}

	public static void setCurrentOrg(PartyOrgPo current) {
		org.set(current);
	}

	/**
	 * 请求过滤器等调用方设置的token。
	 */
	public static String getCurrentAccessToken() {
		// logApiInvoke forwards this value as the request's token header, so it must be set on the
		// calling thread first.
		return accessToken.get();
	}

	public static void setCurrentAccessToken(String token) {
		accessToken.set(token);
	}
}
