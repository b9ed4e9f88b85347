/*
 * Tests each third-party sign-in page by calling its WebViewClient directly with the redirect URL.
 * For game login, the page's result is then handed back to the LoginActivity that started it.
 * Tokens in the URLs come from the test account server's grant calls, so clearing that server's
 * token map later revokes them. Platform login starts the page directly and watches for the tab
 * refresh notice instead of a result. Both paths check which protocol and identity the server last
 * received.
 */
package cn.cw.anzhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.RefreshNotifier.RefreshType;
import cn.cw.anzhi.ui.LoginView;
import cn.cw.anzhi.ui.WebPageView;
import cn.cw.anzhi.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The sign-in pages hand the provider's redirect to the login screens, which ask the provider
 * for the profile and then log in. The provider's pages are not loaded here: a test plays the
 * redirect the page would make. The icon rows stay GONE, so their click listeners stand for the
 * (hidden) icons.
 */
public class ThirdPartyLoginTest extends AccountHarness {

	/** The sign-in page's redirects: QQ's arrive as page starts, the others as loads to override. */
	static void redirect(Activity page, String... urls) {
		WebView web = ((WebPageView) content(page)).getWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		for (String url : urls) {
			// The QQ sequence passes two URLs, the second being the closing auth redirect, and
			// each goes through the start and finish callbacks.
			if (page instanceof QQActivity) {
				client.onPageStarted(web, url, null);
				client.onPageFinished(web, url);
			} else {
				client.shouldOverrideUrlLoading(web, url);
			}
		}
	}

	/** Opens the sign-in page the login screen started, redirects it and returns its result. */
	static void signIn(LoginActivity login, Class<? extends Activity> cls, String... urls) throws Exception {
		// The request intent is peeked before next() takes it off the queue, because receiveResult
		// needs that same intent to match the request.
		Intent request = shadowOf(login).peekNextStartedActivity();
		Activity page = next(login, cls);
		redirect(page, urls);
		// The page's result code and data are read after the redirect has been handled, so
		// redirect must run first.
		shadowOf(login).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	LoginView gameLogin() throws Exception {
		initPlatform();
		// Clearing the stored provider logins makes the first click open the sign-in page instead
		// of offering a direct login.
		AppPrefs.getInstance(app).putEncryptedString("login_iaround", "");
		AppPrefs.getInstance(app).putEncryptedString("login_weibo", "");
		return content(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void gameLoginThroughEachProvider() throws Exception {
		LoginView view = gameLogin();
		LoginActivity login = (LoginActivity) view.getContext();
		assertFalse(view.getIaroundIv().isShown() || view.getWeiboIv().isShown() || view.getQqIv().isShown());

		view.getIaroundIv().performClick();
		signIn(login, IAroundActivity.class, "http://www.iaround.com?openid=ia01&access_token="
				+ server.account.grant("ia01") + "&expires_in=86400000&state=1");
		take(logins);
		// Each provider reaches the server under its own protocol: iAround under 100004 with the
		// openid, QQ under 110005, and Weibo under 100003 with the uid as username.
		assertEquals("ia01", server.last("100004").get("openid"));

		view.getQqIv().performClick();
		signIn(login, QQActivity.class, "http://openapi.qzone.qq.com/#?openid=qq01&access_token="
				+ server.account.grant("qq01") + "&expires_in=7776000", "auth://tauth.qq.com/");
		take(logins);
		assertEquals("qq01", server.last("110005").get("openid"));

		view.getWeiboIv().performClick();
		signIn(login, WeiboActivity.class, "http://api.weibo.com/oauth2/default.html?access_token="
				+ server.account.grantWeibo("20001") + "&expires_in=86400000&uid=20001");
		take(logins);
		assertEquals("20001", server.last("100003").get("username"));
		// No log line may contain an access token after the three logins.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.tag + ": " + line.msg, line.msg.contains("access_token"));
		}
	}

	@Test
	public void revokedTokensAreRefusedByTheProvider() throws Exception {
		LoginView view = gameLogin();
		LoginActivity login = (LoginActivity) view.getContext();
		view.getIaroundIv().performClick();
		signIn(login, IAroundActivity.class, "http://www.iaround.com?openid=ia02&access_token="
				+ server.account.grant("ia02") + "&expires_in=86400000&state=1");
		take(logins);
		view.getWeiboIv().performClick();
		signIn(login, WeiboActivity.class, "http://api.weibo.com/oauth2/default.html?access_token="
				+ server.account.grantWeibo("20003") + "&expires_in=86400000&uid=20003");
		take(logins);
		// Clearing the server's tokens revokes them while the app still holds its stored copies.
		server.account.tokens.clear();

		// a stored token offers direct login; a revoked one reopens the sign-in page
		view.getIaroundIv().performClick();
		// Confirming the choice dialog takes the direct login with the revoked token. For iAround
		// this reopens its sign-in page, while Weibo's refusal shows the provider's error text as
		// a toast.
		confirm("选择登录方式.");
		next(login, IAroundActivity.class);
		ShadowToast.reset();
		view.getWeiboIv().performClick();
		confirm("选择登录方式.");
		toast("invalid_access_token");
	}

	@Test
	public void platformLoginThroughTheSignInPages() throws Exception {
		initPlatform();
		final BlockingQueue<RefreshType> tabs = new LinkedBlockingQueue<RefreshType>();
		// Each refresh is queued so that take() can wait for the login-change notice from another
		// thread.
		RefreshNotifier.setTabListener(new RefreshNotifier.RefreshListener() {
			public void onRefresh(RefreshType type) {
				tabs.add(type);
			}
		});
		Activity page = Robolectric.buildActivity(IAroundActivity.class).setup().get();
		redirect(page, "http://www.iaround.com?openid=ia03&access_token=" + server.account.grant("ia03") + "&expires_in=86400000");
		// A page the platform started goes on to the platform login screen instead of returning a
		// result.
		next(page, PlLoginActivity.class);
		assertEquals(RefreshType.tab_log_change, take(tabs));
		assertEquals("ia03", server.last("100004").get("openid"));

		page = Robolectric.buildActivity(WeiboActivity.class).setup().get();
		redirect(page, "http://api.weibo.com/oauth2/default.html?access_token=" + server.account.grantWeibo("20002")
				+ "&expires_in=86400000&uid=20002");
		next(page, PlLoginActivity.class);
		assertEquals(RefreshType.tab_log_change, take(tabs));
		assertEquals("20002", server.last("100003").get("username"));
	}
}
