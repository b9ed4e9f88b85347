/*
 * Drives ApiRequest's activation, update check, login, pay and error paths against a StandInServer
 * started for each test. It checks both what the callbacks receive and what ends up in
 * PreferenceStore, ProtocolUrls and SessionManager. setUp points GlobalConfig at the server with
 * the app id and sign key the server registered. Handlers answer on worker threads, so each
 * request gets its own Reply and the test blocks in take() until that answer arrives.
 */
package cn.cw.unionsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.LoginResponse;
import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.UnionProtocol;

/** The union protocol through ApiRequest's own handlers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

	/** Collects what a handler calls back with, on its worker thread. */
	static class Reply implements ResultCallback {
		/**
		 * Capacity 1 means each Reply serves one request. A second callback on the same Reply
		 * would make add throw IllegalStateException on the worker thread.
		 */
		final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);

		public void onSuccess(BaseResponse response) {
			results.add(response);
		}

		public void onFail(int errorCode, String msg) {
			// Failures are queued as the bare Integer code, so tests compare them with ErrorCode
			// constants through assertEquals, where the int is boxed and equals matches.
			results.add(errorCode);
		}

		Object take() throws InterruptedException {
			// Waits at most 30 seconds. A null from poll means no callback came, and it is
			// reported as "no answer" instead of hanging the test.
			Object result = results.poll(30, TimeUnit.SECONDS);
			assertTrue("no answer", result != null);
			return result;
		}
	}

	Application app;
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = StandInServer.start();
		server.apps.put("app1", "key1");
		GlobalConfig.serverUrl = "http://test.sdk.vendor.example/Weplay-Interface/weplay";
		// The app id and sign key match the pair put into server.apps above.
		// errorsReachTheCallbackAsTheirCodes changes only signkey to provoke a refusal.
		GlobalConfig.setAppId(app, "app1");
		GlobalConfig.signkey = "key1";
	}

	@Test
	public void activationAndCheckUpdateStoreWhatTheServerSent() throws Exception {
		// Clears any saved activation, so activate must fetch and store a new, non-empty value.
		PreferenceStore.getInstance(app).saveString("activation", "");
		Reply activation = new Reply();
		ApiRequest.activate(app, activation);
		activation.take();
		assertTrue(PreferenceStore.getInstance(app).getString("activation").length() > 0);

		Reply update = new Reply();
		ApiRequest.checkUpdate(app, update);
		InitConfig init = (InitConfig) update.take();
		assertEquals("100001", init.getUnionAppId());
		// These are the values the server's union settings send. The last assert shows checkUpdate
		// also stored the server's url as the URL for 120033.
		assertEquals(10, init.getRate());
		assertEquals(server.union.settings.get("url"), ProtocolUrls.getUrl(120033));
	}

	@Test
	public void aSavedUrlWithAQueryIsReadBackAfterARestart() {
		InitConfig init = new InitConfig();
		init.setUrl("http://test.sdk.vendor.example/union?channel=1");
		SessionManager.getInstance().saveInitInfo(app, init);
		SessionManager.getInstance().restoreSession(app);
		// The url carries a query string. Saving through saveInitInfo and reading back through
		// restoreSession must keep it whole as the 120033 URL.
		assertEquals(init.getUrl(), ProtocolUrls.getUrl(120033));
	}

	@Test
	public void loginVerifyAndCreateOrder() throws Exception {
		// Both protocols point at the same path: the login below goes out as 120032 and the order
		// as 120033.
		ProtocolUrls.setProtocolUrl(120032, "http://test.sdk.vendor.example/union");
		ProtocolUrls.setProtocolUrl(120033, "http://test.sdk.vendor.example/union");
		Reply login = new Reply();
		ApiRequest.login(app, new UnionLogin("uid7", "player", 0, "", false, null, null), login);
		LoginResponse verified = (LoginResponse) login.take();
		assertEquals("uid7", verified.getOpenid());
		assertTrue(verified.getTimestamp() > 0);

		// pay needs a saved login, so the session is set directly here rather than through the
		// login callback.
		SessionManager.getInstance().saveLogin(app, new UnionLogin("uid7", "player", 0, "", false, null, null));
		Reply order = new Reply();
		ApiRequest.pay(app, new PayInfo(6, "s1", "gem", "gems", "extra"), order);
		String ordernum = ((OrderInfo) order.take()).getOrdernum();
		// PayInfo's amount 6 is sent as paybill "600.0", that is multiplied by 100 and written as
		// a floating value. custominfo carries PayInfo's last argument.
		assertEquals("600.0", server.union.orders.get(ordernum).get("paybill"));
		assertEquals("extra", server.union.orders.get(ordernum).get("custominfo"));
	}

	@Test
	public void errorsReachTheCallbackAsTheirCodes() throws Exception {
		// A sign key that does not match server.apps makes the update check fail with
		// ERROR_APPID_OAUTH.
		GlobalConfig.signkey = "wrong";
		Reply refused = new Reply();
		ApiRequest.checkUpdate(app, refused);
		assertEquals(ErrorCode.ERROR_APPID_OAUTH, refused.take());

		Reply unreachable = new Reply();
		// An empty URL cannot be reached and surfaces as ERROR_SERVER. A URL serving zero bytes,
		// in the next case, surfaces as ERROR_SERVER_BUSY instead.
		ProtocolUrls.setProtocolUrl(120032, "");
		ApiRequest.login(app, new UnionLogin("uid7", "player", 0, "", false, null, null), unreachable);
		assertEquals(ErrorCode.ERROR_SERVER, unreachable.take());

		Reply empty = new Reply();
		ProtocolUrls.setProtocolUrl(120032, server.serve(UnionProtocol.HOST, "empty", new byte[0]));
		ApiRequest.login(app, new UnionLogin("uid7", "player", 0, "", false, null, null), empty);
		assertEquals(ErrorCode.ERROR_SERVER_BUSY, empty.take());
	}
}
