/*
 * Local HTTP server on the loopback address with one fixed client and user, tokens kept in memory
 * and logged calls collected in LOGS. Every reply has HTTP status 200 and a JSON body whose state
 * is 200 with data, or 500 with a cause.
 */
package authserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

/**
 * A stand-in for the platform's authorization server, not that server: one client and one user,
 * held as constants.
 */
public class AuthorizationServer {

	static final String CLIENT = "demo", SECRET = "demo-secret", USER = "13812345678", PASSWORD = "654321";
	static final ObjectMapper JSON = new ObjectMapper();
	static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	/** 收到的调用日志，含请求带来的token和租户。 */
	public static final List<Map<String, Object>> LOGS = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		System.out.println("listening on " + start(Integer.getInteger("authorization.port", 15100)).getAddress());
	}

	/** 在localhost上启动，端口0为任意空闲端口。 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, Object> result = new HashMap<>(Map.of("state", 200));
			try {
				result.put("data", answer(exchange));
			} catch (IllegalStateException e) {
				result = Map.of("state", 500, "cause", e.getMessage());
			}
			byte[] out = JSON.writeValueAsBytes(result);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static Object answer(HttpExchange exchange) throws IOException {
		Headers headers = exchange.getRequestHeaders();
		String token = headers.getFirst("X-Authorization-access_token");
		check(Objects.equals(headers.getFirst("X-Authorization-inner"), System.getProperty("inner.secret")), "inner secret refused");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean json = body.startsWith("{");
		Map<String, Object> in = json ? JSON.readValue(body, Map.class) : new HashMap<>();
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + (json ? "" : body)).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				in.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String uri = String.valueOf(in.get("uri"));
		switch (exchange.getRequestURI().getPath()) {
		case "/oauth2/accessToken":
			check("password".equals(in.get("grantType")), "unsupported grant type");
			check(CLIENT.equals(in.get("clientId")) && SECRET.equals(in.get("clientSecret")), "bad client credentials");
			check(USER.equals(in.get("username")) && PASSWORD.equals(in.get("password")), "bad username or password");
			String issued = UUID.randomUUID().toString();
			TOKENS.put(issued, USER);
			return Map.of("access_token", issued);
		case "/oauth2/verify":
			return check(TOKENS.get(String.valueOf(in.get("access_token"))), "invalid token");
		case "/oauth2/context":
			check(token != null && Objects.equals(in.get("username"), TOKENS.get(token)), "token not issued to this user");
			return Map.of("user", Map.of("id", "u1", "name", USER), "position", Map.of("id", "p1", "name", "clerk"),
					"org", Map.of("id", "o1", "name", "office"), "tenantId", "t1", "isTenantAdmin", "true",
					"mainTenant", "t1", "tenants", List.of("t1"));
		case "/log/apiInvoke":
			in.put("token", token);
			in.put("tenantId", headers.getFirst("X-Authorization-tenantid"));
			LOGS.add(in);
			System.out.println("logged " + in);
			return null;
		case "/api/grant/hasAnonymous":
			return uri.startsWith("/login");
		case "/api/grant/has":
			return CLIENT.equals(in.get("clientId")) && USER.equals(in.get("account")) && uri.startsWith("/order/");
		default:
			throw new IllegalStateException("no such path");
		}
	}

	private static <T> T check(T value, String cause) {
		if (value == null || Boolean.FALSE.equals(value)) {
			throw new IllegalStateException(cause);
		}
		return value;
	}
}
