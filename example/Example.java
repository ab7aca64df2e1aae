/*
 * Runs the client flow from the command line. A Spring context over com.lc.ibps supplies both
 * verify beans, and a password grant yields a token. The token is verified and fills this thread's
 * user, org, position and tenant. A URI is then checked for anonymous and granted access, and the
 * call is logged. All five arguments are read by position.
 */
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.service.IPlatformVerify;
import com.lc.ibps.cloud.oauth.client.service.ITokenVerify;

import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例，参数：CLIENT_ID CLIENT_SECRET USERNAME PASSWORD URI。
 */
public class Example {

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.lc.ibps")) {
			ITokenVerify tokens = context.getBean(ITokenVerify.class);
			IPlatformVerify platform = context.getBean(IPlatformVerify.class);
			APIResult<?> result = tokens.accessToken("password", args[0], args[1], args[2], args[3], null, null, null);
			if (result.getData() == null) {
				System.out.println("no token: " + result.getCause());
				return;
			}
			// Data arrives as a JSON map, so the token is read by its access_token key.
			String token = (String) ((Map<?, ?>) result.getData()).get("access_token");
			System.out.println("token: " + token + "\nverify: " + tokens.verify(token).getData());
			tokens.setContextAll(token, args[2], null);
			System.out.println("user: " + ContextUtil.getCurrentUser().getName() + ", org: " + ContextUtil.getCurrentOrg().getName()
					+ ", position: " + ContextUtil.getCurrentPosition().getName() + ", tenant: " + TenantContext.getCurrentTenantId());
			// logApiInvoke forwards this thread-local token, so it is set before the calls below.
			ContextUtil.setCurrentAccessToken(token);
			System.out.println("anonymous: " + platform.anonResult(args[4]).getData() + "\ngranted: " + platform.apiResult(args[4], args[0], args[2]).getData());
			platform.logApiInvoke(args[4], args[0], args[2], "127.0.0.1", "200", null);
		}
	}
}
