package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 验证接口。
 */
public interface IPlatformVerify {

	/**
	 * 记录接口调用日志
	 */
	void logApiInvoke(String uri, String clientId, String account, String clientIp, String status, String cause);

	/**
	 * uri匿名验证
	 */
	APIResult<Boolean> anonResult(String uri);

	/**
	 * uri验证
	 */
	APIResult<Boolean> apiResult(String uri, String clientId, String account);
}
