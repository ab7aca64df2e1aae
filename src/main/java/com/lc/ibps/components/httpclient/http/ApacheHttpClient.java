/*
 * Static HTTP helpers over one shared Apache client: form POST, JSON POST and GET with a query
 * string. Each sends the caller's headers and returns the body as UTF-8 text. Any exception during
 * execution is logged and turned into null. The HTTP status is not checked, so an error body comes
 * back as an ordinary string. HearderBuilder assembles the header map and drops null values.
 */
package com.lc.ibps.components.httpclient.http;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP调用工具类，失败时返回null。
 */
public class ApacheHttpClient {

	private static final Logger logger = LoggerFactory.getLogger(ApacheHttpClient.class);

	/**
	 * One default client serves every call and keeps its connection pool for the life of the
	 * class.
	 */
	private static final CloseableHttpClient CLIENT = HttpClients.createDefault();

	/**
	 * POST表单
	 */
	public static String doPost(String url, List<NameValuePair> params, Map<String, String> headers) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		return execute(post, headers);
	}

	/**
	 * POST JSON
	 */
	public static String doPost(String url, Object body, Map<String, String> headers) {
		HttpPost post = new HttpPost(url);
		// A body that cannot be serialized throws IllegalArgumentException before any request is
		// made.
		post.setEntity(new StringEntity(JacksonUtil.toJsonString(body), ContentType.APPLICATION_JSON));
		return execute(post, headers);
	}

	/**
	 * GET，参数放在查询串中
	 */
	public static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
		// Entries become UTF-8 form pairs, e.g. uri=/a b gives ?uri=%2Fa+b; an empty map still
		// leaves a trailing question mark.
		String query = URLEncodedUtils.format(params.entrySet().stream().map(e -> new BasicNameValuePair(e.getKey(), e.getValue())).toList(), StandardCharsets.UTF_8);
		return execute(new HttpGet(url + "?" + query), headers);
	}

	private static String execute(HttpRequestBase request, Map<String, String> headers) {
		// Runs outside the try, so a null headers map throws instead of returning null.
		headers.forEach(request::addHeader);
		try (CloseableHttpResponse response = CLIENT.execute(request)) {
			// The whole body is read before try-with-resources closes the response and frees its
			// connection.
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Only the exception's toString is logged, with no stack trace.
			logger.error("{} {} failed: {}", request.getMethod(), request.getURI(), e.toString());
			return null;
		}
	}

	/**
	 * 请求头构建器，值为null的请求头不发送。
	 */
	public static class HearderBuilder {

		private final Map<String, String> headers = new HashMap<>();

		public static HearderBuilder create() {
			return new HearderBuilder();
		}

		public HearderBuilder add(String name, String value) {
			// Null values are skipped, so an absent token or tenant sends no header at all; a
			// repeated name keeps the last value.
			if (value != null) {
				headers.put(name, value);
			}
			return this;
		}

		public Map<String, String> build() {
			// Returns the live map, so later add calls still change what was built.
			return headers;
		}
	}
}
