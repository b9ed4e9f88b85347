package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's answers to the union protocol: 120030 activation, 120031 check update
 * (the channel settings and the update offer), 120032 login verify, 120033 create order, 120034
 * collect.
 */
public class UnionProtocol {

	public static final String HOST = "test.sdk.vendor.example";

	/** Fields of the 120031 reply: a test may change them (updateflag, unionappid, ...). */
	public final Map<String, Object> settings = new ConcurrentHashMap<String, Object>();
	/** Orders created, by order number: each holds the request's fields. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	private final AtomicInteger orderSeq = new AtomicInteger(1000);

	UnionProtocol(final StandInServer server) {
		settings.put("url", "http://" + HOST + "/union");
		settings.put("updateurl", server.serve(HOST, "union-update.apk", new byte[48 * 1024]));
		settings.put("updateflag", 0);
		settings.put("tipinfo", "发现新版本, 是否更新?");
		settings.put("callbackurl", "http://" + HOST + "/union/callback");
		settings.put("merid", "8001");
		settings.put("unionappid", "100001");
		settings.put("unionappkey", "unionkey");
		settings.put("rate", 10);
		server.register("120030", form -> server.signed(form)
				? StandInServer.ok("content", UUID.randomUUID().toString()) : StandInServer.error(1012));
		server.register("120031", form -> {
			if (!server.signed(form)) {
				return StandInServer.error(1012);
			}
			Map<String, Object> reply = StandInServer.ok("content", UUID.randomUUID().toString());
			reply.putAll(settings);
			return reply;
		});
		server.register("120032", form -> {
			String openid = form.get("openid");
			if (openid == null || openid.isEmpty()) {
				return StandInServer.error(1009);
			}
			long timestamp = System.currentTimeMillis() / 1000;
			return StandInServer.ok("openid", openid, "timestamp", timestamp,
					"sign", StandInServer.md5(openid + "|" + timestamp));
		});
		server.register("120033", form -> {
			if (form.get("openid") == null || form.get("openid").isEmpty()) {
				return StandInServer.error(1009);
			}
			String ordernum = "U" + orderSeq.incrementAndGet();
			Map<String, String> order = new ConcurrentHashMap<String, String>(form);
			orders.put(ordernum, order);
			return StandInServer.ok("ordernum", ordernum);
		});
		server.register("120034", form -> StandInServer.ok());
	}
}
