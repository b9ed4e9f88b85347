/*
 * Exercises PayCenterActivity, opened through the same intent AnzhiPlatform.enterPayCenterView
 * starts, with "payer" logged in before each test. choose clicks a channel row in payTypeList.
 * confirm presses a pay button, accepts the purchase dialog and returns the next order request
 * (100011) the fake server records. Card orders then produce a result report (100012) and a
 * success dialog, which reported and submitted wait for. Orders carry the amount in paybill times
 * 100: a charge of 30 gives "3000", 12 gives "1200" and 7 gives "700".
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.ui.TitleBarView;
import cn.cw.anzhi.util.ResourceIds.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The pay centre, its channels, amounts, checks and what each channel's order leads to. */
public class PayCenterActivityTest extends PlatformHarness {

	@Before
	public void loggedIn() throws Exception {
		initPlatform();
		login("payer", "secret1");
	}

	/** Opens the pay centre as AnzhiPlatform.enterPayCenterView starts it. */
	PayCenterActivity open(String serverId, String customInfo, int charge) {
		AnzhiPlatform.getInstance().enterPayCenterView(app, serverId, customInfo, charge);
		// The intent is taken from what the platform started on app, so the activity gets exactly
		// the extras the real entry point sets.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
	}

	static void choose(PayCenterActivity pay, int row) {
		ListView list = pay.payTypeList;
		// A freshly built row view is passed, with the row as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Confirms the purchase dialog and waits for the order (100011) it sends. */
	Map<String, String> confirm(View payButton) throws Exception {
		// The new request is detected by identity, not content. Any newly recorded 100011 ends the
		// wait, even a rejected one.
		final Map<String, String> before = server.last("100011");
		payButton.performClick();
		waitFor(dialogShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.last("100011") != before;
			}
		});
		return server.last("100011");
	}

	static final String PLUGIN = "完成购买需要安装银联支付控件，是否安装？";

	static Callable<Boolean> dialogShowing() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Before any dialog has been shown, getLatestAlertDialog is null.
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		};
	}

	@Test
	public void alipayOrderOpensItsPageWhichLeadsToTheCallback() throws Exception {
		PayCenterActivity pay = open("s1", "{\"custominfo\":\"g1,g2\"}", 30);
		choose(pay, 2);
		// The server refuses the order with 1007. The request is still recorded, so confirm
		// returns and the failure toast follows.
		server.refused.put("100011", 1007);
		confirm(pay.findViewById(IdRes.pay_btn));
		toast("支付宝请求失败.");
		server.refused.clear();
		Map<String, String> order = confirm(pay.findViewById(IdRes.pay_btn));
		assertEquals("1", order.get("paytype"));
		assertEquals("3000", order.get("paybill"));
		// The subject shows 10 coins per unit of charge: 30 gives 300.
		assertEquals("300金币", order.get("subject"));
		assertEquals("s1", order.get("appserverid"));
		// From the JSON custominfo "g1,g2", the alipay order sends only g2.
		assertEquals("g2", order.get("custominfo"));

		Intent page = started(pay);
		assertEquals(AliPayActivity.class.getName(), page.getComponent().getClassName());
		AliPayActivity ali = Robolectric.buildActivity(AliPayActivity.class, page).setup().get();
		WebView web = find(ali.getWindow().getDecorView(), WebView.class);
		String html;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			// The "\A" delimiter makes Scanner return the whole stream as one token.
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// Takes the value of the page's first href, which ends at the first quote followed by ">".
		String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">"));
		assertFalse(ali.isFinishing());
		// Following the page's link finishes the alipay screen, and the pay centre finishes after
		// it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertTrue(ali.isFinishing());
		waitFor(pay::isFinishing);
	}

	@Test
	public void tenpayPageClosesAtTheCallbackAndUnionpayNeedsItsPlugin() throws Exception {
		PayCenterActivity pay = open("s1", "ORD9", 1);
		choose(pay, 3);
		((EditText) pay.findViewById(IdRes.amount_et)).setText("12");
		Map<String, String> order = confirm(pay.findViewById(IdRes.pay_btn));
		assertEquals("2", order.get("paytype"));
		assertEquals("1200", order.get("paybill"));
		assertEquals("ORD9", order.get("custominfo"));
		Intent page = started(pay);
		assertEquals("POST", page.getStringExtra("method"));
		TenpayActivity tenpay = Robolectric.buildActivity(TenpayActivity.class, page).setup().get();
		WebView web = find(tenpay.getWindow().getDecorView(), WebView.class);
		assertFalse(tenpay.isFinishing());
		// The callback URL with this order number closes the tenpay page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getStringExtra("callback") + "?ordernum=" + page.getStringExtra("orderno"));
		assertTrue(tenpay.isFinishing());

		pay = open("s1", "{\"custominfo\":\"a,b\"}", 0);
		choose(pay, 5);
		View payBtn = pay.findViewById(IdRes.pay_btn);
		assertEquals("a", confirm(payBtn).get("custominfo"));
		// Without the plugin installed, the negative button of the install prompt opens its market
		// page.
		latestDialog(PLUGIN).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("market://details?id=com.unionpay.uppay", started(pay).getDataString());

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.unionpay.uppay";
		// Registering the package with the shadow package manager makes the plugin count as
		// installed for the next orders.
		shadowOf(app.getPackageManager()).installPackage(plugin);
		assertEquals("b", confirm(payBtn).get("custominfo"));
		// The first order sent "a", and each order after the plugin appeared sends "b".
		assertEquals("b", confirm(payBtn).get("custominfo"));
		final ShadowActivity shadow = shadowOf(pay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		Intent plug = shadow.getNextStartedActivityForResult().intent;
		// The plugin's "tn" extra is the order key on the fake pay server, and that order has
		// paytype 8.
		assertEquals("8", server.pay.orders.get(plug.getStringExtra("tn")).get("paytype"));
		// A "fail" result from the plugin shows a failure toast and finishes the pay centre.
		shadow.receiveResult(plug, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		toast("支付失败！");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cardOrdersGoThroughTheirGatewayAndAreReported() throws Exception {
		PayCenterActivity pay = open("s1", "c1", 30);
		View cardPay = pay.findViewById(IdRes.card_pay_btn);
		EditText cardNo = pay.findViewById(IdRes.card_no_et);
		EditText cardPwd = pay.findViewById(IdRes.card_pwd_et);
		cardPay.performClick();
		// Card pay checks the number first, then the password, before any order is sent.
		toast("请输入卡号.");
		cardNo.setText("C1");
		cardPay.performClick();
		toast("请输入密码.");
		cardPwd.setText("P1");
		Map<String, String> order = confirm(cardPay);
		assertEquals("3", order.get("paytype"));
		assertEquals("C1", order.get("cardno"));
		// The gateway rejects an unknown card, and the report carries result 104.
		toast("支付失败(原因:卡号或密码输入有误,请重新输入.).");
		assertEquals("104", reported().get("result"));

		// Listing C2 as a good card makes the gateway accept it, mark the order paid and report
		// 200.
		server.pay.goodCards.add("C2");
		cardNo.setText("C2");
		confirm(cardPay);
		AlertDialog submitted = submitted();
		assertEquals("200", reported().get("result"));
		assertEquals("已支付", server.pay.orders.get(reported().get("ordernum")).get("status"));
		// Confirming the success dialog finishes the pay centre.
		submitted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());

		pay = open("s1", "c2", 30);
		choose(pay, 6);
		pay.findViewById(IdRes.help_tv).performClick();
		waitFor(dialogShowing());
		// The help text follows the chosen channel; row 6 is the telecom card.
		assertEquals("中国电信充值卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("持有面额相同的电信充值卡"));
		choose(pay, 4);
		((EditText) pay.findViewById(IdRes.card_no_et)).setText("J1");
		((EditText) pay.findViewById(IdRes.card_pwd_et)).setText("P1");
		assertEquals("7", confirm(pay.findViewById(IdRes.card_pay_btn)).get("paytype"));
		submitted();
		Map<String, String> report = reported();
		assertTrue(server.pay.orders.containsKey(report.get("ordernum")));
		// Row 4 sends paytype 7, and its report is the gateway's URL-encoded reply ("%3D" is "=",
		// "%7C" is "|"), naming the same order.
		assertTrue(report.get("result").startsWith("r0_Cmd%3DChargeCardDirect%7Cr1_Code%3D-1%7Cr6_Order%3D" + report.get("ordernum")));
	}

	/** The "submitted" dialog a card order ends in. */
	AlertDialog submitted() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only a showing dialog titled with the success text counts; earlier toasts or
				// prompts are ignored.
				return dialogShowing().call() && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The result report (100012) of the last order. */
	Map<String, String> reported() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Map<String, String> report = server.last("100012");
				// The report must be recorded after the latest order. Otherwise the report of an
				// earlier order in the same test would be returned.
				return report != null && server.requests.indexOf(report) > server.requests.indexOf(server.last("100011"));
			}
		});
		return server.last("100012");
	}

	@Test
	public void checksServerIdAmountAndSession() throws Exception {
		PayCenterActivity pay = open("", "x", 0);
		// An empty server id is refused as soon as the screen opens.
		latestDialog("服务器标识不能为空.");
		choose(pay, 2);
		((EditText) pay.findViewById(IdRes.amount_et)).setText("0");
		pay.findViewById(IdRes.pay_btn).performClick();
		// Amounts must lie in 1 to 99999, so 0 is rejected before any order is sent.
		toast("请输入有效金额（1-99999）！");
		((EditText) pay.findViewById(IdRes.amount_et)).setText("5");
		// Dropping the session on the server alone makes the next order come back as not logged
		// in.
		server.anzhi.sessions.remove(SessionStore.getAccount(app).getSessionId());
		confirm(pay.findViewById(IdRes.pay_btn));
		toast("账号未登录.");

		// With no saved account, the screen prompts for login on open. The records button and card
		// pay each refuse with their own message.
		SessionStore.saveAccount(app, null);
		pay = open("s1", "x", 0);
		AlertDialog login = latestDialog("请先登录账号再操作.");
		find(pay.getWindow().getDecorView(), TitleBarView.class).getRightBtn().performClick();
		toast("请先登录账号再操作.");
		((EditText) pay.findViewById(IdRes.card_no_et)).setText("C1");
		((EditText) pay.findViewById(IdRes.card_pwd_et)).setText("P1");
		pay.findViewById(IdRes.card_pay_btn).performClick();
		toast("请先登录游戏再操作.");
		// Accepting the login prompt finishes the pay centre.
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}

	/** The text of the checked amount or denomination button. */
	static String checked(View view) {
		// Searches depth first and returns the text of the first checked RadioButton, or null when
		// none is checked.
		if (view instanceof RadioButton && ((RadioButton) view).isChecked()) {
			return ((RadioButton) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String found = checked(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	String presetFor(int row, int charge) {
		PayCenterActivity pay = open("s1", "x", charge);
		choose(pay, row);
		return checked(pay.findViewById(IdRes.content_layout));
	}

	@Test
	public void chargePresetsTheAmountOrTheSmallestDenominationNotBelowIt() throws Exception {
		assertEquals("30元", presetFor(1, 30));
		// The preset is the smallest denomination not below the charge: 200 gives 300元. Above
		// every denomination, as with 1000, the preset is 500元.
		assertEquals("300元", presetFor(1, 200));
		assertEquals("500元", presetFor(1, 1000));
		assertEquals("50元", presetFor(6, 30));
		assertEquals("15元", presetFor(4, 12));
		assertEquals("1000元", presetFor(4, 2000));
		assertEquals("30元", presetFor(2, 30));

		PayCenterActivity pay = open("s1", "x", 88);
		choose(pay, 3);
		EditText amount = pay.findViewById(IdRes.amount_et);
		TextView rate = pay.findViewById(IdRes.rate_tv);
		assertEquals("88", amount.getText().toString());
		assertTrue(rate.getText().toString().contains("880"));
		// A leading zero is refused, leaving the field empty.
		amount.setText("05");
		assertEquals("", amount.getText().toString());
		amount.setText("7");
		// The rate text follows the typed amount, so 7 shows 70. Typing also leaves no
		// denomination checked.
		assertTrue(rate.getText().toString().contains("70"));
		assertEquals(null, checked(pay.findViewById(IdRes.content_layout)));

		// a rotation keeps the amount typed, not the preset
		ActivityController<PayCenterActivity> turned = Robolectric.buildActivity(PayCenterActivity.class, pay.getIntent()).setup();
		choose(turned.get(), 3);
		((EditText) turned.get().findViewById(IdRes.amount_et)).setText("7");
		// After recreate, the order sends the typed 7 as 700, not the preset 88.
		assertEquals("700", confirm(turned.recreate().get().findViewById(IdRes.pay_btn)).get("paybill"));
	}

	@Test
	public void recordsButtonListsTheAccountsOrders() throws Exception {
		PayCenterActivity pay = open("s1", "r1", 10);
		choose(pay, 5);
		String userid = confirm(pay.findViewById(IdRes.pay_btn)).get("userid");
		latestDialog(PLUGIN);
		int mine = 0;
		String ordernum = null;
		// Orders are counted under the map's lock, since the server's threads write to it.
		// ordernum ends as the last key met.
		synchronized (server.pay.orders) {
			for (Map.Entry<String, Map<String, String>> order : server.pay.orders.entrySet()) {
				mine += userid.equals(order.getValue().get("userid")) ? 1 : 0;
				ordernum = order.getKey();
			}
		}
		// Marking the order paid lets its row in the records show the paid status.
		server.pay.markPaid(ordernum);
		find(pay.getWindow().getDecorView(), TitleBarView.class).getRightBtn().performClick();
		Intent records = started(pay);
		assertEquals(PayRecordActivity.class.getName(), records.getComponent().getClassName());
		final ListView list = find(Robolectric.buildActivity(PayRecordActivity.class, records).setup().get()
				.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		String row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row = list.getAdapter().getItem(i).toString().contains(ordernum) ? list.getAdapter().getItem(i).toString() : row;
		}
		assertTrue(row.contains("金额: 10  支付方式: 8\n状态: 已支付"));
		// The records list holds exactly this user's orders.
		assertEquals(mine, list.getAdapter().getCount());
	}
}
