/*
 * Tests the token and platform verify beans over real HTTP against a local authorization server on
 * a free port. The server URL and inner secret are set as system properties before the Spring
 * context is built, since @Value reads them when beans are created. The per-test properties
 * tenant.enabled and disruptor.invoke are cleared after each test, so test order does not matter.
 */
package com.lc.ibps.cloud.oauth.client.service;

import static org.junit.jupiter.api.Assertions.*;

import authserver.AuthorizationServer;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.config.AuthorizationConfig;
import com.lc.ibps.cloud.entity.APIResult;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class VerifyTest {

	static final String USER = "13812345678";
	static HttpServer server;
	static String url;
	static AnnotationConfigApplicationContext context;
	static ITokenVerify tokenVerify;
	static IPlatformVerify platformVerify;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 makes the OS pick a free port, read back on the next line.
		server = AuthorizationServer.start(0);
		url = "http://localhost:" + server.getAddress().getPort();
		System.setProperty("authorization.url", url);
		// The local server compares the inner header with this same property and refuses calls
		// that differ.
		System.setProperty("inner.secret", "s3cret");
		context = new AnnotationConfigApplicationContext("com.lc.ibps");
		tokenVerify = context.getBean(ITokenVerify.class);
		platformVerify = context.getBean(IPlatformVerify.class);
	}

	@AfterAll
	static void stop() {
		// Closing the context also runs DisruptorEngine's @PreDestroy shutdown.
		context.close();
		server.stop(0);
		System.clearProperty("authorization.url");
		System.clearProperty("inner.secret");
	}

	@AfterEach
	void restore() {
		System.clearProperty("tenant.enabled");
		System.clearProperty("disruptor.invoke");
	}

	static APIResult<?> token(String password) {
		return tokenVerify.accessToken("password", "demo", "demo-secret", USER, password, null, null, null);
	}

	static String token() {
		// Uses the right password, so data holds the access_token map.
		return (String) ((Map<?, ?>) token("654321").getData()).get("access_token");
	}

	/**
	 * Projects the i-th logged call onto URI, masked account, forwarded token and tenant header,
	 * in that order.
	 */
	static List<Object> logged(int i) {
		Map<String, Object> log = AuthorizationServer.LOGS.get(i);
		return List.of(log.get("uri"), log.get("account"), log.get("token"), log.get("tenantId"));
	}

	@Test
	void accessToken() {
		assertNotNull(token());
		APIResult<?> refused = token("wrong");
		assertNull(refused.getData());
		// The server's cause passes through unchanged while data stays null.
		assertEquals("bad username or password", refused.getCause());
	}

	@Test
	void verify() {
		// Verify returns the username the token was issued to.
		assertEquals(USER, tokenVerify.verify(token()).getData());
		assertEquals("invalid token", tokenVerify.verify("unknown").getCause());
	}

	@Test
	void setContextAll() {
		String token = token();
		// Tenancy is switched on so setContextAll also fills TenantContext; the server answers
		// tenant t1 with admin true.
		System.setProperty("tenant.enabled", "true");
		tokenVerify.setContextAll(token, USER, null);
		assertEquals(USER, ContextUtil.getCurrentUser().getName());
		assertEquals("p1", ContextUtil.getCurrentPosition().getId());
		assertEquals("o1", ContextUtil.getCurrentOrg().getId());
		assertEquals("t1", TenantContext.getCurrentTenantId());
		assertTrue(TenantContext.getTenantAdmin());
		// An explicit tenant id overrides the server's t1.
		tokenVerify.setContextAll(token, USER, "t2");
		assertEquals("t2", TenantContext.getCurrentTenantId());
		// The server refuses a token issued to another user, and its cause becomes the exception
		// message.
		assertEquals("token not issued to this user", assertThrows(RuntimeException.class, () -> tokenVerify.setContextAll(token, "other", null)).getMessage());
		System.setProperty("authorization.url", "http://localhost:1");
		// A second context holding only TokenVerify and the config, aimed at port 1, so the
		// connection is expected to fail.
		ITokenVerify offline = new AnnotationConfigApplicationContext(TokenVerify.class, AuthorizationConfig.class).getBean(ITokenVerify.class);
		// Restored right away; the offline bean already has its URL, since @Value was injected at
		// creation.
		System.setProperty("authorization.url", url);
		// With no reply at all, setContextAll throws with the message response is empty.
		assertEquals("response is empty.", assertThrows(RuntimeException.class, () -> offline.setContextAll(token, USER, null)).getMessage());
	}

	@Test
	void logApiInvoke() throws InterruptedException {
		// LOGS is static and shared, so it is emptied before indexes are checked.
		AuthorizationServer.LOGS.clear();
		// These thread-locals reach the server as the token and tenant headers of each logged
		// call.
		ContextUtil.setCurrentAccessToken("tk");
		TenantContext.setTenantId("t9");
		// logged(1) must later be /order/async, so only /order/list of these three is expected to
		// be sent.
		for (String uri : List.of("/order/list", "/x/log/apiInvoke", "/health")) {
			// The account u13812345678 checks masking inside a longer string; it becomes
			// u138****5678.
			platformVerify.logApiInvoke(uri, "demo", "u" + USER, "127.0.0.1", "200", null);
		}
		assertEquals(List.of("/order/list", "u138****5678", "tk", "t9"), logged(0));
		// From here logApiInvoke hands off to DisruptorEngine, so the server sees the call later,
		// from another thread.
		System.setProperty("disruptor.invoke", "true");
		platformVerify.logApiInvoke("/order/async", "demo", USER, "127.0.0.1", "500", "failed");
		// Polls up to 50 times 100 ms, about 5 s, for the async log to arrive.
		for (int i = 0; i < 50 && AuthorizationServer.LOGS.size() < 2; i++) {
			Thread.sleep(100);
		}
		// Still carries tk and t9, so they are read on the calling thread before the hand-off.
		assertEquals(List.of("/order/async", "138****5678", "tk", "t9"), logged(1));
	}

	@Test
	void grants() {
		// The server allows anonymous access only under /login, and grants client demo with this
		// user only under /order/.
		assertEquals(true, platformVerify.anonResult("/login/form").getData());
		assertEquals(false, platformVerify.anonResult("/order/list").getData());
		assertEquals(true, platformVerify.apiResult("/order/list", "demo", USER).getData());
		assertEquals(false, platformVerify.apiResult("/admin/list", "demo", USER).getData());
	}
}
