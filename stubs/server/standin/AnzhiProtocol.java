package standin;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's answers to the platform protocol's core: 100001 activation, 120020 init
 * (the server URLs it hands out are its own, on HOST), and the accounts and sessions that the
 * other platform modules share: 100002 register, 100003 account login (a wrong password is
 * answered with 1002), 100013 logout, 100015 phone codes (type 0 unbind, 1 bind, 2 forgotten
 * password), which the server issues and later checks.
 */
public class AnzhiProtocol {

	public static final String HOST = "test.sdk.gamesdk.example";

	/** An account registered through the server. */
	public static class Account {
		public long userid;
		public String username;
		public String password;
		public String phone = "";
		public String iconurl = "";
	}

	/** Fields of the 120020 reply: a test may change them (serverflag, updateflag, ...). */
	public final Map<String, Object> settings = new ConcurrentHashMap<String, Object>();
	/** Accounts by user name. */
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Logged-in accounts by session id. */
	public final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	/** Phone codes issued, by user name + "|" + phone + "|" + type. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final AtomicLong userSeq = new AtomicLong(10000);
	private final Random random = new Random();

	AnzhiProtocol(final StandInServer server) {
		settings.put("loginurl", "http://" + HOST + "/login");
		settings.put("payurl", "http://" + HOST + "/pay");
		settings.put("accounturl", "http://" + HOST + "/account");
		settings.put("downloadurl", "http://" + HOST + "/download");
		settings.put("serverflag", 0);
		settings.put("rate", "10");
		settings.put("currency", "金币");
		settings.put("updateurl", server.serve(HOST, "sdk-update.apk", new byte[64 * 1024]));
		settings.put("updateflag", 0);
		settings.put("tipinfo", "发现新版本");
		server.register("100001", form -> server.signed(form)
				? StandInServer.ok("content", UUID.randomUUID().toString()) : StandInServer.error(1012));
		server.register("120020", form -> {
			if (!server.signed(form)) {
				return StandInServer.error(1012);
			}
			Map<String, Object> reply = StandInServer.ok("content", UUID.randomUUID().toString());
			reply.putAll(settings);
			return reply;
		});
		server.register("100002", form -> {
			if (accounts.containsKey(form.get("username"))) {
				return StandInServer.error(1001);
			}
			return login(register(form.get("username"), form.get("password")));
		});
		server.register("100003", form -> {
			Account account = accounts.get(String.valueOf(form.get("username")));
			return account != null && account.password.equals(form.get("password"))
					? login(account) : StandInServer.error(1002);
		});
		server.register("100013", form -> {
			Account account = account(form);
			if (account == null) {
				return StandInServer.error(1009);
			}
			sessions.remove(form.get("sessionid"));
			return StandInServer.ok();
		});
		server.register("100015", form -> {
			Account account = "2".equals(form.get("type")) ? accounts.get(String.valueOf(form.get("username"))) : account(form);
			String phone = String.valueOf(form.get("phone"));
			if (account == null) {
				return StandInServer.error("2".equals(form.get("type")) ? 1002 : 1009);
			} else if (!"1".equals(form.get("type")) && !account.phone.equals(phone)) {
				return StandInServer.error(account.phone.isEmpty() ? 1005 : "0".equals(form.get("type")) ? 1011 : 1010);
			}
			String code = String.valueOf(10000 + random.nextInt(90000));
			codes.put(account.username + "|" + phone + "|" + form.get("type"), code);
			return StandInServer.ok("validatecode", code);
		});
	}

	public Account register(String username, String password) {
		Account account = new Account();
		account.userid = userSeq.incrementAndGet();
		account.username = username;
		account.password = password;
		accounts.put(username, account);
		return account;
	}

	/** True when the form's validatecode is the one issued for its username, phone and type. */
	public boolean codeIssued(Map<String, String> form, String type) {
		String code = codes.get(form.get("username") + "|" + form.get("phone") + "|" + type);
		return code != null && code.equals(form.get("validatecode"));
	}

	/** The account of the form's userid and sessionid, or null when that session is not open. */
	public Account account(Map<String, String> form) {
		Account account = sessions.get(String.valueOf(form.get("sessionid")));
		return account != null && String.valueOf(account.userid).equals(form.get("userid")) ? account : null;
	}

	/** Opens a session and answers the login fields. */
	Map<String, Object> login(Account account) {
		String sessionid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionid, account);
		long timestamp = System.currentTimeMillis() / 1000;
		String openid = "o" + account.userid;
		return StandInServer.ok("userid", account.userid, "username", account.username, "appserver", HOST,
				"appport", 80, "sessionid", sessionid, "bandphoneflag", account.phone.isEmpty() ? 0 : 1,
				"iconurl", account.iconurl, "phone", account.phone, "openid", openid, "timestamp", timestamp,
				"sign", StandInServer.md5(openid + "|" + timestamp));
	}
}
