/*
 * Shows the Weibo authorisation page in a WebView and turns its redirect into a Weibo object.
 * onCreate reads fromPage from the intent and loads WeiboAuth's login page. The WebViewClient
 * checks every navigation, and the first one starting with WeiboAuth.REDIRECT_URL is stopped and
 * passed to handleAuthCallback. That method parses the query and stamps the current time. It then
 * either returns the Weibo as the result (when fromPage is FROM_PAGE_RETURN) or opens
 * PlLoginActivity with it. The back key and the back button both go through exit, which makes the
 * same choice without any data.
 */
package cn.cw.anzhi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.login.WeiboAuth;
import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.ui.WebPageView;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

/**
 * 新浪微博授权页面，把授权结果交回调用者或交给 PlLoginActivity
 */
public class WeiboActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = WeiboActivity.class.getSimpleName();
	/**
	 * Result code set together with the WEIBO_KEY extra when the caller asked for a result.
	 */
	public static final int RESULT_WEIBO_LOGIN = 0x0200;
	public static final String FROM_PAGE_KEY = "from_page";
	/** 来源页面：需返回登录结果 */
	public static final int FROM_PAGE_RETURN = 1;
	public static final String WEIBO_KEY = "weibo";
	/**
	 * Stays 0 unless the intent carries FROM_PAGE_KEY. Any value other than FROM_PAGE_RETURN leads
	 * to PlLoginActivity.
	 */
	private int fromPage = 0;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra(FROM_PAGE_KEY, 0);
		}
		WebPageView pageView = new WebPageView(this);
		setContentView(pageView);
		pageView.getTitleTv().setText("第三方登录");
		pageView.getBackBtn().setOnClickListener(this);
		webView = pageView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The network is checked at every page start. Without a network the page is
				// replaced and the WebView hidden, leaving only the back paths.
				if (NetworkUtils.isNetworkAvailable(WeiboActivity.this)) {
					showProgress("加载中...");
					super.onPageStarted(view, url, favicon);
				} else {
					view.loadUrl("error");
					showToast("网络不可用，请检查.");
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the redirect page. The view is
				// hidden before the parameters are handled.
				if (url.startsWith(WeiboAuth.REDIRECT_URL)) {
					dismissProgress();
					view.setVisibility(View.INVISIBLE);
					handleAuthCallback(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.loadUrl(WeiboAuth.getLoginUrl());
	}

	/**
	 * 解析授权回调地址中的参数 access_token、expires_in、uid
	 */
	private void handleAuthCallback(String url) {
		Weibo weibo = new Weibo();
		// The part after the first '?' is split on '&'. For example,
		// "...?access_token=abc&expires_in=3600&uid=42" gives token abc, expiry 3600 and uid 42.
		// With no '?', indexOf returns -1 and the whole address is split.
		for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
			// The limit of 2 keeps any '=' inside a value. A pair without '=' ends the loop, so
			// parameters after it are not read.
			String[] keyValues = param.split("=", 2);
			if (keyValues.length != 2) {
				break;
			}
			if ("access_token".equals(keyValues[0])) {
				weibo.setAccessToken(keyValues[1]);
			} else if ("expires_in".equals(keyValues[0])) {
				// Keys other than these three are skipped.
				weibo.setExpiresIn(StringUtils.parseLong(keyValues[1]));
			} else if ("uid".equals(keyValues[0])) {
				weibo.setUid(keyValues[1]);
			}
		}
		// The timestamp records when the callback was handled, to be read together with expiresIn.
		weibo.setTimestamp(System.currentTimeMillis());
		LogUtil.info(TAG, "uid=" + weibo.getUid());

		Bundle bundle = new Bundle();
		bundle.putParcelable(WEIBO_KEY, weibo);
		// For a returning caller, the Weibo goes back as the result and this screen finishes.
		// Otherwise PlLoginActivity is opened with the bundle and this screen is not finished.
		if (FROM_PAGE_RETURN == fromPage) {
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_WEIBO_LOGIN, data);
			finish();
		} else {
			openActivity(this, PlLoginActivity.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops loading, hides the page, shows authExitTip, then either finishes or opens the login
	 * screen, depending on fromPage.
	 */
	private void exit() {
		webView.stopLoading();
		webView.setVisibility(View.GONE);
		Toast.makeText(this, ResourceIds.StringRes.authExitTip, Toast.LENGTH_SHORT).show();
		if (FROM_PAGE_RETURN == fromPage) {
			finish();
		} else {
			openActivity(this, PlLoginActivity.class);
		}
	}
}
