/*
 * Checks platform init by counting requests per protocol in the test server's shared request log.
 * Activation (protocol 100001) is sent only until it is stored. A restart is mimicked by clearing
 * SessionStore's static initInfo by reflection and clearing UrlCache, after which the config and
 * the URLs must come back from preferences. A busy refusal must reach the listener as
 * CW_SERVER_BUSY.
 */
package cn.cw.anzhi.open;

import static org.junit.Assert.assertEquals;

import cn.cw.anzhi.PlatformHarness;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.model.SdkConfig;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.UrlCache;

import org.junit.Test;

import java.lang.reflect.Field;

/** The rules platform init rests on: activation once, its refusal reported, the saved init config. */
public class AnzhiPlatformInitTest extends PlatformHarness {

	int requests(String protocol) {
		int count = 0;
		// The server appends to the list from other threads, so it is read under the list's own
		// lock.
		synchronized (server.requests) {
			for (java.util.Map<String, String> form : server.requests) {
				count += protocol.equals(form.get("protocol")) ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void activationIsSkippedOnceStoredAndTheConfigIsReadBackAfterARestart() throws Exception {
		assertEquals(CwErrorCode.CW_SUCCESS, initPlatform());
		int activations = requests("100001");
		assertEquals(CwErrorCode.CW_SUCCESS, initPlatform());
		assertEquals(activations, requests("100001"));

		// a restart: the process-wide caches are gone, the preferences stay
		Field cached = SessionStore.class.getDeclaredField("initInfo");
		cached.setAccessible(true);
		cached.set(null, null);
		UrlCache.clearCache();
		SdkConfig config = SessionStore.getInitInfo(app);
		assertEquals(server.anzhi.settings.get("downloadurl"), config.getDownloadUrl());
		assertEquals(server.anzhi.settings.get("loginurl"), UrlCache.getUrl(UrlCache.protocolThree));
		assertEquals(server.anzhi.settings.get("payurl"), UrlCache.getUrl(UrlCache.protocolEleven));
	}

	@Test
	public void activationRefusedAsBusyIsReportedToTheListener() throws Exception {
		// Clearing the stored activation forces the activation request, so the refusal is reached.
		AppPrefs.getInstance(app).putEncryptedString("activation", "");
		server.refused.put("100001", ErrorCodes.ERROR_CODE_2002);
		assertEquals(CwErrorCode.CW_SERVER_BUSY, initPlatform());
	}
}
