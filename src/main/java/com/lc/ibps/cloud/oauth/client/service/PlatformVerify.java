/*
 * Records API invocations and asks a remote authorization service whether a URI may be called,
 * using HTTP endpoints configured in AuthorizationConfig. logApiInvoke builds an AuthApiInvokePo
 * and posts it in one of two ways. When DisruptorEngine reports asynchronous mode, it wraps the
 * record with the current access token, tenant id and logging MDC in an ExecutionInput and
 * publishes it as a DisruptorModel whose function later calls invoke. Otherwise it calls invoke
 * directly. anonResult and apiResult send the URI and parse the JSON reply into an APIResult. Each
 * request carries the access token, tenant id and inner secret as headers.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.SecrectUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient.HearderBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 验证接口实现类。
 * 
 */
@Component
public class PlatformVerify implements IPlatformVerify  {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Injected lazily and checked for null before use in the asynchronous branch. When it is null,
	 * the log record is dropped with only a warning.
	 */
	@Resource
	@Lazy
	protected DisruptorEngine disruptorEngine;
	 /**
     * 配置
     */
    @Autowired
    protected AuthorizationConfig authorizationConfig;

	@Override
	public void logApiInvoke(String uri, String clientId, String account, String clientIp, String status, String cause) {
		// 过滤掉日志的URL和健康check，避免产生日志, 同时对账号中的手机号进行脱敏处理
		if (uri.endsWith("log/apiInvoke") || uri.endsWith("/health"))
			return;

		account = StringFormater.desensitizMobile(account);
		AuthApiInvokePo po = new AuthApiInvokePo();
		po.setUri(uri);
		po.setClientKey(clientId);
		po.setAccount(account);
		po.setCreateTime(new Date());
		po.setIp(clientIp);
		po.setStatus(status);
		// A blank cause is left unset on the record instead of being stored.
		if(StringUtil.isNotBlank(cause)) {
			po.setCause(cause);
		}
		// In asynchronous mode the HTTP post happens when the published event is executed.
		// Otherwise it runs inline and this call waits for it.
		if(DisruptorEngine.isDisruptorInvoke()) {
			DisruptorModel<ExecutionInput> model = new DisruptorModel<>();
			if(null == disruptorEngine) {
				logger.warn("DisruptorEngine is null.");
				return;
			}
			// Runs after publishing, so it takes the token, tenant id and record from the input
			// object rather than from the context. An empty input skips the post, and the function
			// returns null in every case.
			Function<ExecutionInput, Void> execution = (executionInput) -> {
				if(BeanUtils.isEmpty(executionInput))return null;
				String token = executionInput.getAccessToken();
				String tenantId = executionInput.getTenantId();
				AuthApiInvokePo data = executionInput.getAuthApiInvokePo();
				invoke(token, tenantId, data);
				return null;
			};
			// Carries the caller's MDC with the event so that log lines written during the
			// deferred post can keep the same logging context.
			model.setContext(LogUtil.getMDC());
			model.setExecution(execution);
			// The token and tenant id are read now, at call time, so the deferred post sends the
			// values of the request that produced the record.
			model.setExecutionInput(new ExecutionInput(po, ContextUtil.getCurrentAccessToken(), TenantContext.getCurrentTenantId()));
			disruptorEngine.publishEvent(model);
		}else {
			invoke(ContextUtil.getCurrentAccessToken(), TenantContext.getCurrentTenantId(), po);
		}
	}
	
	/**
	 * Takes the token and tenant id as parameters rather than reading the context, which lets the
	 * direct path and the deferred path share it.
	 */
	private void invoke(String token, String tenantId, AuthApiInvokePo data) {
		logger.debug("HttpLogApiInvokeUrl ==> {}.", authorizationConfig.getHttpLogApiInvokeUrl());
		ApacheHttpClient.doPost(authorizationConfig.getHttpLogApiInvokeUrl(), data, HearderBuilder.create().add("X-Authorization-access_token", token).add("X-Authorization-tenantid", tenantId).add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
	}
	
	/**
	 * Holds everything the deferred log post needs. logApiInvoke uses the three-argument
	 * constructor, so authorizationConfig stays null on those instances.
	 */
	public static class ExecutionInput {
		private AuthApiInvokePo authApiInvokePo;
		private AuthorizationConfig authorizationConfig;
		private String accessToken;
		private String tenantId;
		public ExecutionInput() {
			super();
		}
		public ExecutionInput(AuthApiInvokePo authApiInvokePo, String accessToken,
				String tenantId) {
			super();
			this.authApiInvokePo = authApiInvokePo;
			this.accessToken = accessToken;
			this.tenantId = tenantId;
		}
		public ExecutionInput(AuthApiInvokePo authApiInvokePo, AuthorizationConfig authorizationConfig,
				String accessToken, String tenantId) {
			super();
			this.authApiInvokePo = authApiInvokePo;
			this.authorizationConfig = authorizationConfig;
			this.accessToken = accessToken;
			this.tenantId = tenantId;
		}
		/**
		 * @return the authApiInvokePo
		 */
		public AuthApiInvokePo getAuthApiInvokePo() {
			return authApiInvokePo;
		}
		/**
		 * @param authApiInvokePo the authApiInvokePo to set
		 */
		public void setAuthApiInvokePo(AuthApiInvokePo authApiInvokePo) {
			this.authApiInvokePo = authApiInvokePo;
		}
		/**
		 * @return the authorizationConfig
		 */
		public AuthorizationConfig getAuthorizationConfig() {
			return authorizationConfig;
		}
		/**
		 * @param authorizationConfig the authorizationConfig to set
		 */
		public void setAuthorizationConfig(AuthorizationConfig authorizationConfig) {
			this.authorizationConfig = authorizationConfig;
		}
		/**
		 * @return the accessToken
		 */
		public String getAccessToken() {
			return accessToken;
		}
		/**
		 * @param accessToken the accessToken to set
		 */
		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}
		/**
		 * @return the tenantId
		 */
		public String getTenantId() {
			return tenantId;
		}
		/**
		 * @param tenantId the tenantId to set
		 */
		public void setTenantId(String tenantId) {
			this.tenantId = tenantId;
		}
	}

	/**
     * uri匿名验证
     */
	@Override
	public APIResult<Boolean> anonResult(String uri) {
		logger.debug("HttpHasAnonymousApiGrantUrl ==> {}.", authorizationConfig.getHttpHasAnonymousApiGrantUrl());
		// 参数
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uri", uri);
		// The URI is sent as a GET parameter, and the token and tenant headers come from the
		// current request context.
		String responseData = ApacheHttpClient.doGet(authorizationConfig.getHttpHasAnonymousApiGrantUrl(), paramMap, HearderBuilder.create().add("X-Authorization-access_token", ContextUtil.getCurrentAccessToken()).add("X-Authorization-tenantid", TenantContext.getCurrentTenantId()).add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
		// JacksonUtil maps the reply to a raw APIResult, so the Boolean type argument comes from
		// an unchecked cast and is not verified at runtime.
		return (APIResult<Boolean>) JacksonUtil.getDTO(responseData, APIResult.class);
	}

	/**
     * uri验证
     */
	@Override
	public APIResult<Boolean> apiResult(String uri, String clientId, String account) {
		logger.debug("HttpHasApiGrantUrl ==> {}.", authorizationConfig.getHttpHasApiGrantUrl());
		// 参数
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uri", uri);
		paramMap.put("clientId", clientId);
		paramMap.put("account", account);
		// Unlike anonResult, this is a POST that sends uri, clientId and account as parameters.
		// The reply is cast the same unchecked way.
		String responseData = ApacheHttpClient.doPost(authorizationConfig.getHttpHasApiGrantUrl(), paramMap, HearderBuilder.create().add("X-Authorization-access_token", ContextUtil.getCurrentAccessToken()).add("X-Authorization-tenantid", TenantContext.getCurrentTenantId()).add("X-Authorization-inner", SecrectUtil.getInnerSecrectValue()).build());
		return (APIResult<Boolean>) JacksonUtil.getDTO(responseData, APIResult.class);
	}
}
