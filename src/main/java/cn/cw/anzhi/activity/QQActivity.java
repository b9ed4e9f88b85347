package cn.cw.anzhi.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.login.QQAuth;
import cn.cw.anzhi.model.QQ;
import cn.cw.anzhi.ui.WebPageView;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

public class QQActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = QQActivity.class.getSimpleName();
	private WebView webView;
	private WebPageView pageView;
	private ProgressDialog progressDialog;
	/**
	 * Filled only by the first parseAuthUrl call that finds text after '#'; if no "openid" URL
	 * came first, the hand-off puts null into the Bundle.
	 */
	private QQ qq;
	/**
	 * Result code returned to the caller only when fromPage equals FROM_PAGE_APP.
	 */
	public static final int RESULT_QQ_LOGIN = 0x0300;
	public static final String FROM_PAGE_KEY = "from_page";
	public static final int FROM_PAGE_APP = 1;
	public static final String QQ_KEY = "qq";
	/**
	 * Stays 0 when the intent lacks the extra; any value other than FROM_PAGE_APP routes to
	 * PlLoginActivity.
	 */
	private int fromPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra(FROM_PAGE_KEY, 0);
		}
		pageView = new WebPageView(this);
		setContentView(pageView);
		// Runs after setContentView because it reads the title, back button and WebView from
		// pageView.
		initWebView();
	}

	private void initWebView() {
		pageView.getTitleTv().setText("第三方登录");
		webView = pageView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);

		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		// Any key on the dialog, back included, dismisses it; returning false lets the dialog
		// handle the key as well.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent keyEvent) {
				dismissProgress();
				return false;
			}
		});
		pageView.getBackBtn().setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.info(TAG, "shouldOverrideUrlLoading====" + url.split("#")[0]);
				// The superclass returns false, so the WebView keeps loading the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.info(TAG, "onPageFinished====" + url.split("#")[0]);
				super.onPageFinished(view, url);
				// The null check matters because onDestroy clears progressDialog.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, final String url,
					Bitmap favicon) {
				if (NetworkUtils.isNetworkAvailable(QQActivity.this)) {
					if (progressDialog != null) {
						progressDialog.show();
					}
					// 不记录#后的登录凭证
					LogUtil.info(TAG, "onPageStarted====" + url.split("#")[0]);
					if (url.contains("openid")) {
						parseAuthUrl(url);
					} else if (url.startsWith("auth://tauth.qq.com/")) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						view.setVisibility(View.INVISIBLE);
						view.stopLoading();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								Bundle bundle = new Bundle();
								bundle.putParcelable(QQ_KEY, qq);
								// With FROM_PAGE_APP the Bundle goes back to the caller as the
								// result; otherwise it is passed to PlLoginActivity through
								// openActivity.
								if (FROM_PAGE_APP == fromPage) {
									Intent data = new Intent();
									data.putExtras(bundle);
									setResult(RESULT_QQ_LOGIN, data);
									finish();
								} else {
									openActivity(QQActivity.this,
											PlLoginActivity.class, bundle);
								}
							}
						});
					} else {
						super.onPageStarted(view, url, favicon);
					}
				} else {
					// With no network, the page is replaced, a toast is shown and the WebView is
					// removed from layout.
					view.loadUrl("error");
					showToast("网络不可用，请检查.");
					view.setVisibility(View.GONE);
				}
			}
		});
		webView.loadUrl(QQAuth.getLoginUrl());
	}

	/**
	 * 解析回调地址中#后的参数，并填入到QQ类中
	 * 
	 * @param authUrl
	 */
	private void parseAuthUrl(String authUrl) {
		// Skips the '#' and the one character after it: for "x#?a=1", indexOf gives 1, so the
		// substring starts at 3 and yields "a=1". With no '#', indexOf gives -1 and only the URL's
		// first character is dropped.
		String url = authUrl.substring(authUrl.indexOf('#') + 2);
		// qq is built once; later "openid" URLs leave it unchanged.
		if (qq == null && !StringUtils.isEmpty(url)) {
			String arr[] = url.split("&");
			qq = new QQ();
			for (String s : arr) {
				String[] data = s.split("=", 2);
				// Stops at the first pair without "=", so all pairs after it are lost. For example,
				// "flag". A value keeps any "=" it holds: "a=b=" gives "b=".
				if (data.length != 2) {
					break;
				}
				// Keys other than these four are ignored.
				if ("openid".equals(data[0])) {
					qq.setOpenid(data[1]);
				} else if ("access_token".equals(data[0])) {
					qq.setAccessToken(data[1]);
				} else if ("key".equals(data[0])) {
					qq.setKey(data[1]);
				} else if ("expires_in".equals(data[0])) {
					qq.setExpiresIn(StringUtils.parseLong(data[1]));
				}
			}
			LogUtil.error(TAG, qq.toString());
		}
	}

	protected void dismissProgress() {
		try {
			// Any exception is swallowed, including the NullPointerException thrown once onDestroy
			// has nulled the field.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count makes a held back key act once; returning true keeps the default
		// back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		Toast.makeText(this, ResourceIds.StringRes.exitTip, Toast.LENGTH_SHORT)
				.show();
		if (FROM_PAGE_APP == fromPage) {
			finish();
		} else {
			// On this path no Bundle is passed and the activity does not finish itself.
			openActivity(QQActivity.this, PlLoginActivity.class);
		}
	}
}
