package standin;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server's answers to the platform's billing: 100011 create order (url, method,
 * parameter, typeid and callbackurl by channel; url and parameter URL-encoded each, the reply
 * itself not), 100012 pay result reported, 100017 pay records of the orders it made, 120029
 * collect role data; and the outside pay services these orders lead to, on its own URLs: the
 * web pay page of Alipay/Tenpay (a link to the order's callback URL) and the card gateways
 * (shenzhoufu: a bare integer; yeepay: GBK key=value lines). Nothing is paid: a gateway refuses
 * every card but those a test adds to goodCards, and only then, or by a test's markPaid, is an
 * order paid.
 */
public class PayProtocol {

	/** Orders created, by order number: each holds the request's fields, its state and its result. */
	public final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	/** Card numbers a test made good: the gateways accept them and the order is paid. */
	public final Set<String> goodCards = ConcurrentHashMap.newKeySet();
	private final AtomicInteger orderSeq = new AtomicInteger(5000);

	PayProtocol(final StandInServer server) {
		final String host = AnzhiProtocol.HOST;
		server.register("100011", form -> {
			if (server.anzhi.account(form) == null) {
				return StandInServer.json(StandInServer.error(1009));
			}
			String ordernum = "P" + orderSeq.incrementAndGet();
			Map<String, String> order = new ConcurrentHashMap<String, String>(form);
			order.put("status", "未支付");
			order.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			orders.put(ordernum, order);
			String paytype = form.get("paytype");
			Map<String, Object> reply = StandInServer.ok("ordernum", ordernum, "signkey", "sk" + ordernum, "typeid", "",
					"url", "", "method", "", "parameter", "");
			String parameter = "ordernum=" + ordernum + "&bill=" + form.get("paybill");
			if ("1".equals(paytype) || "2".equals(paytype)) {
				reply.put("url", "http://" + host + "/webpay");
				reply.put("method", "1".equals(paytype) ? "GET" : "POST");
				reply.put("parameter", "protocol=webpay&" + parameter);
				reply.put("callbackurl", "http://" + host + "/webpay/callback");
			} else if (!"8".equals(paytype)) {
				// 3 cmcc, 4 ctcc, 5 cucc through shenzhoufu; 7 jcard through yeepay
				String typeid = "7".equals(paytype) ? "yeepay" : "shenzhoufu";
				reply.put("typeid", typeid);
				reply.put("url", "http://" + host + "/gateway");
				reply.put("method", "7".equals(paytype) ? "GET" : "POST");
				reply.put("parameter", "protocol=" + typeid + "&" + parameter + "&cardno=" + form.get("cardno"));
			}
			reply.put("url", URLEncoder.encode((String) reply.get("url"), "UTF-8"));
			reply.put("parameter", URLEncoder.encode((String) reply.get("parameter"), "UTF-8"));
			return StandInServer.json(reply);
		});
		server.register("100012", form -> {
			Map<String, String> order = orders.get(form.get("ordernum"));
			if (server.anzhi.account(form) == null) {
				return StandInServer.error(1009);
			} else if (order == null) {
				return StandInServer.error(1010);
			}
			order.put("result", form.get("result"));
			return StandInServer.ok();
		});
		server.register("100017", form -> {
			if (server.anzhi.account(form) == null) {
				return StandInServer.error(1009);
			}
			List<Object> records = new ArrayList<Object>();
			synchronized (orders) {
				for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
					Map<String, String> order = entry.getValue();
					if (order.get("userid").equals(form.get("userid"))) {
						// ok() only for its map: the record's own status replaces 200
						records.add(StandInServer.ok("status", order.get("status"), "ordernum", entry.getKey(),
								"datetime", order.get("datetime"), "bill", String.valueOf(Integer.parseInt(order.get("paybill")) / 100),
								"paytype", order.get("paytype")));
					}
				}
			}
			return StandInServer.ok("record", records);
		});
		server.register("120029", form -> server.anzhi.account(form) == null ? StandInServer.error(1009) : StandInServer.ok());
		server.register("webpay", form -> "<html><body><a href=\"http://" + host + "/webpay/callback?ordernum="
				+ form.get("ordernum") + "\">" + form.get("ordernum") + "</a></body></html>");
		server.register("shenzhoufu", form -> card(form) ? "200" : "104");
		server.register("yeepay", form -> "r0_Cmd=ChargeCardDirect\nr1_Code=" + (card(form) ? "1" : "-1")
				+ "\nr6_Order=" + form.get("ordernum") + "\nrq_ReturnMsg=\nhmac=" + StandInServer.md5(form.get("ordernum")));
	}

	/** Marks an order paid: only a test's own call (or a good card) does. */
	public void markPaid(String ordernum) {
		orders.get(ordernum).put("status", "已支付");
	}

	/** The gateway's check of the card: only a good card pays its order. */
	private boolean card(Map<String, String> form) {
		if (!goodCards.contains(form.get("cardno"))) {
			return false;
		}
		markPaid(form.get("ordernum"));
		return true;
	}
}
