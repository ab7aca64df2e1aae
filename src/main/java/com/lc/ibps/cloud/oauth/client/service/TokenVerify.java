/*
 * Talks to the remote authorization service to obtain tokens, check them and load the caller's
 * context. accessToken posts the grant fields as an AccessTokenVo, verify posts the token as a
 * form field, and both return the parsed APIResult as is. setContextAll posts the username with
 * token and tenant headers. It then copies the returned user, position and org into ContextUtil.
 * When multi-tenancy is enabled, it also stores the tenant id, admin flag, main tenant and tenant
 * list in TenantContext. It throws when the reply is null or not a success with data.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.utils.SecrectUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient.HearderBuilder;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * token验证接口实现类。
 * 
 */
@Component
public class TokenVerify implements ITokenVerify {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 配置类
	 */
	@Autowired
	protected AuthorizationConfig authorizationConfig;

	/**
	 * 获取token
	 */
	@Override
	public APIResult<TokenEntity> accessToken(String grantType,String clientId,String clientSecret,String username,String password,String refreshToken,String authorizeCode,String redirectUri) {
		AccessTokenVo vo = new AccessTokenVo(grantType, clientId, clientSecret, username, password, refreshToken, authorizeCode, redirectUri);
		logger.debug("accessTokenUrl =====> {}", authorizationConfig.getHttpAccessTokenUrl());
		// Only the inner secret header is sent here, with no access token or tenant id, unlike the
		// other calls.
		String responseData = ApacheHttpClient.doPost(authorizationConfig.getHttpAccessTokenUrl(), vo, HearderBuilder.create().add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
		return (APIResult<TokenEntity>) JacksonUtil.getDTO(responseData, APIResult.class);
	}


	 /**
     * token校验
     */
	@Override
	public APIResult<String> verify(String accessToken) {
		logger.debug("accessTokenVerifyUrl =====> {}", authorizationConfig.getHttpAccessTokenVerifyUrl());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
        // The token is sent twice: as the access_token form field and in the access-token header.
        String responseData = ApacheHttpClient.doPost(authorizationConfig.getHttpAccessTokenVerifyUrl(), nameValuePairs, HearderBuilder.create().add("X-Authorization-access_token", accessToken).add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
        return (APIResult<String>) JacksonUtil.getDTO(responseData, APIResult.class);
	}
	
	/**
	 * 整个应用的上下文。
	 */
	@Override
	public void setContextAll(String accessToken, String username, String currentTenantId) {

		logger.debug("set current context all.");
		logger.debug("contextUrl =====> {}", authorizationConfig.getHttpContextUrl());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", username));
		String responseData = ApacheHttpClient.doPost(authorizationConfig.getHttpContextUrl(), nameValuePairs, HearderBuilder.create().add("X-Authorization-access_token", accessToken).add("X-Authorization-tenantid", currentTenantId).add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
		APIResult<Map<String, Object>> result = (APIResult<Map<String, Object>>) JacksonUtil.getDTO(responseData, APIResult.class);
		// A null parse result becomes a RuntimeException instead of silently leaving the context
		// unset.
		if (null == result) {
			throw new RuntimeException("response is empty.");
		}
		 Map<String, Object> data = result.getData();
		// Both a non-success state and a success with empty data fall to the else branch and throw
		// with the reply's cause.
		if (StateEnum.SUCCESS.getCode() == result.getState() && BeanUtils.isNotEmpty(data)) {
			logger.debug("set current data {}", data);
			// 当前用户user
			PartyUserPo user =  PartyUserPo.fromJsonString(JacksonUtil.toJsonString(data.get("user")));
			ContextUtil.setCurrentUser(user);

			// 当前岗位position
			PartyPositionPo position =  PartyPositionPo.fromJsonString(JacksonUtil.toJsonString(data.get("position")));
			ContextUtil.setCurrentPosition(position);

			// 当前机构org
			PartyOrgPo org =  PartyOrgPo.fromJsonString(JacksonUtil.toJsonString(data.get("org")));
			ContextUtil.setCurrentOrg(org);
			
			// 当前租户信息[租户开启状态]
	        if (TenantUtil.isTenantEnabled()) {
	        	// 当前租户Id                                                  
	            //【多租户】优先使用传入的租户Id
	        	if(StringUtil.isBlank(currentTenantId)) {
		            // A tenant id passed in always wins over the reply. Without one, the reply's
		            // tenantId is used, and an empty value sets the tenant to null.
		            Object tenantId = data.get("tenantId");
		            TenantContext.setTenantId(BeanUtils.isEmpty(tenantId) ? null : tenantId.toString());  
	        	} else {
	        		TenantContext.setTenantId(currentTenantId);
	        	}
	            // 当前租户是否管理员
	            Object isTenantAdmin = data.get("isTenantAdmin");
	            // An empty flag counts as false. Otherwise Boolean.valueOf accepts only "true",
	            // ignoring case, so "TRUE" gives true while "1" or "yes" give false.
	            TenantContext.setTenantAdmin(Boolean.valueOf(BeanUtils.isEmpty(isTenantAdmin) ? "false" : isTenantAdmin.toString()));  
	            
	            // 主租户
	            Object mainTenant = data.get("mainTenant");
	            // The main tenant and tenant list are stored as the raw parsed objects, and empty
	            // values are stored as null.
	            TenantContext.setMainTenant(BeanUtils.isEmpty(mainTenant) ? null : mainTenant);

	            // 当前用户所有租户
	            Object tenants = data.get("tenants");
	            TenantContext.setTenants(BeanUtils.isEmpty(tenants) ? null : tenants);
	        }
		} else {
			// The reply's cause becomes the exception message, so a success with empty data may
			// throw with no useful message.
			throw new RuntimeException(result.getCause());
		}
	}
}
