/*
 * Constructor-only request for the token endpoint, holding every grant's parameters in a fixed
 * order. Callers pass null for those they don't use. It has no getters, so when serialized with
 * JacksonUtil the field names, such as grantType and clientId, become the JSON keys.
 */
package com.lc.ibps.cloud.oauth.entity;

/**
 * 获取token的请求参数。
 */
public class AccessTokenVo {

	private String grantType;
	private String clientId;
	private String clientSecret;
	private String username;
	private String password;
	private String refreshToken;
	private String authorizeCode;
	private String redirectUri;

	public AccessTokenVo(String grantType, String clientId, String clientSecret, String username, String password, String refreshToken, String authorizeCode, String redirectUri) {
		this.grantType = grantType;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.username = username;
		this.password = password;
		this.refreshToken = refreshToken;
		this.authorizeCode = authorizeCode;
		this.redirectUri = redirectUri;
	}
}
