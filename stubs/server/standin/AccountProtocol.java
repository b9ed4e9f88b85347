package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's answers for the account screens beyond the platform core: 100004 / 110005
 * third-party logins (an account bound to the provider's openid), 100007 the server list (areas
 * with their servers), 100008 quick register (a new account with a generated name and password),
 * 100018 / 100019 the forgotten-password code check and the reset. It also stands in for the
 * third-party sign-in provider (a sign-in service) that the login package asks for the profile
 * over HTTP: it answers plain JSON for the tokens it granted.
 */
public class AccountProtocol {

	/** Areas by name, each with its servers: server name to id. A test may change them. */
	public final Map<String, Map<String, String>> areas = new LinkedHashMap<String, Map<String, String>>();
	/** Access tokens the provider granted, to the openid (uid) they stand for. */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Accounts bound to a provider's openid, by "provider|openid". */
	private final Map<String, AnzhiProtocol.Account> bound = new ConcurrentHashMap<String, AnzhiProtocol.Account>();
	private final Random random = new Random();
	private final AnzhiProtocol anzhi;

	AccountProtocol(final StandInServer server) {
		anzhi = server.anzhi;
		Map<String, String> first = new LinkedHashMap<String, String>();
		first.put("一服", "101");
		first.put("二服", "102");
		areas.put("电信区", first);
		areas.put("网通区", new LinkedHashMap<String, String>(Collections.singletonMap("三服", "201")));
		server.register("100004", form -> thirdPartyLogin("iaround", form));
		server.register("110005", form -> thirdPartyLogin("qq", form));
		server.register("100007", form -> {
			List<Object> list = new ArrayList<Object>();
			String[] chosen = null;
			int areaid = 0;
			for (Map.Entry<String, Map<String, String>> area : areas.entrySet()) {
				List<Object> servers = new ArrayList<Object>();
				for (Map.Entry<String, String> s : area.getValue().entrySet()) {
					servers.add(map("id", s.getValue(), "name", s.getKey(), "runstatus", "正常"));
					if (chosen == null || s.getValue().equals(form.get("appserverid"))) {
						chosen = new String[] { s.getValue(), area.getKey(), s.getKey() };
					}
				}
				list.add(map("areaid", ++areaid, "name", area.getKey(), "server", servers));
			}
			// the default is the server the form names, else the first one
			Map<String, Object> reply = StandInServer.ok("area", list);
			if (chosen != null) {
				reply.put("defaultserverid", chosen[0]);
				reply.put("defaultserverarea", chosen[1]);
				reply.put("defaultservername", chosen[2]);
			}
			return reply;
		});
		server.register("100008", form -> {
			String username;
			do {
				username = "cw" + (100000 + random.nextInt(900000));
			} while (anzhi.accounts.containsKey(username));
			String password = String.valueOf(100000 + random.nextInt(900000));
			Map<String, Object> reply = anzhi.login(anzhi.register(username, password));
			reply.put("password", password);
			return reply;
		});
		server.register("100018", form -> anzhi.codeIssued(form, "2") ? StandInServer.ok() : StandInServer.error(1004));
		server.register("100019", form -> {
			if (!anzhi.codeIssued(form, "2")) {
				return StandInServer.error(1004);
			}
			anzhi.accounts.get(form.get("username")).password = form.get("newpassword");
			anzhi.codes.remove(form.get("username") + "|" + form.get("phone") + "|2");
			return StandInServer.ok();
		});
		// the provider's profile services (plain JSON, as the provider answers)
		StandInServer.Protocol profile = form -> granted(form, "openid")
				? StandInServer.json(map("error", 0, "openid", form.get("openid")))
				: StandInServer.json(map("error", 200006, "error_description", "access token invalid"));
		server.register("/user/info", profile);
		server.register("/user/get_user_info", profile);
		server.register("/users/show", form -> granted(form, "uid")
				? StandInServer.json(map("id", form.get("uid")))
				: StandInServer.json(map("error", "invalid_access_token")));
	}

	/** The provider's sign-in page: grants a token for the openid (Weibo's uid), as its redirect carries. */
	public String grant(String openid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, openid);
		return token;
	}

	/** The account endpoint takes Weibo's uid and token as user name and password: a grant binds them. */
	public String grantWeibo(String uid) {
		String token = grant(uid);
		AnzhiProtocol.Account account = anzhi.accounts.get(uid);
		if (account == null) {
			anzhi.register(uid, token);
		} else {
			account.password = token;
		}
		return token;
	}

	/** True when the form's access token was granted for the openid (or uid) it names. */
	private boolean granted(Map<String, String> form, String key) {
		return form.get(key) != null && form.get(key).equals(tokens.get(String.valueOf(form.get("access_token"))));
	}

	private Object thirdPartyLogin(String provider, Map<String, String> form) {
		String openid = form.get("openid");
		if (openid == null || !openid.equals(tokens.get(String.valueOf(form.get("token"))))) {
			return StandInServer.error(1012);
		}
		AnzhiProtocol.Account account = bound.get(provider + "|" + openid);
		if (account == null) {
			account = anzhi.register(provider + openid, UUID.randomUUID().toString());
			bound.put(provider + "|" + openid, account);
		}
		return anzhi.login(account);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
