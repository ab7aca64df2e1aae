package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

/**
 * token验证接口。
 */
public interface ITokenVerify {

	/**
	 * 获取token
	 */
	APIResult<TokenEntity> accessToken(String grantType, String clientId, String clientSecret, String username, String password, String refreshToken, String authorizeCode, String redirectUri);

	/**
	 * token校验
	 */
	APIResult<String> verify(String accessToken);

	/**
	 * 设置用户、岗位、机构和租户上下文。
	 */
	void setContextAll(String accessToken, String username, String currentTenantId);
}
