/*
 * Builds the authorization server endpoints by appending fixed paths to one base URL.
 */
package com.lc.ibps.cloud.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 认证服务地址配置。
 */
@Component
public class AuthorizationConfig {

	/**
	 * Comes from the authorization.url property, defaulting to localhost port 15100. It is read
	 * once at bean creation, and a trailing slash would give paths like //oauth2/verify.
	 */
	@Value("${authorization.url:http://localhost:15100}")
	private String url;

	public String getHttpAccessTokenUrl() {
		return url + "/oauth2/accessToken";
	}

	public String getHttpAccessTokenVerifyUrl() {
		return url + "/oauth2/verify";
	}

	public String getHttpContextUrl() {
		return url + "/oauth2/context";
	}

	public String getHttpLogApiInvokeUrl() {
		return url + "/log/apiInvoke";
	}

	public String getHttpHasAnonymousApiGrantUrl() {
		return url + "/api/grant/hasAnonymous";
	}

	public String getHttpHasApiGrantUrl() {
		return url + "/api/grant/has";
	}
}
