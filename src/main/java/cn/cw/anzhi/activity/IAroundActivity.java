/*
 * Hosts a WebView that opens the third-party login page and watches its navigation for the
 * provider's callback address, then reads the login result from that address's query string. The
 * result, an IAround parcelable, either goes back to the caller through setResult(RESULT_LOGIN)
 * when the screen was opened with FROM_PAGE_RETURN, or goes forward to PlLoginActivity. A
 * ProgressDialog is shown while pages load and is dismissed when a page finishes, on the callback,
 * on any key in the dialog, and on destroy. The back key and the back button both leave through
 * exit, which makes the same two-way choice.
 */
package cn.cw.anzhi.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.login.IAroundAuth;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.ui.WebPageView;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.NetworkUtils;
import cn.cw.anzhi.util.ResourceIds;
import cn.cw.anzhi.util.StringUtils;

public class IAroundActivity extends BaseActivity implements View.OnClickListener {
	
	/** 第三方登陆返回参数 */
	public final static String EXTRA_IAROUND_KEY = "iaround";
	
	public final static String EXTRA_FROM_PAGE = "from_page";
	
	/** 来源页面：需返回登录结果 */
	public final static int FROM_PAGE_RETURN = 1;
	
	public final static int RESULT_LOGIN = 0x0100;
	
	protected static final String TAG = IAroundActivity.class.getSimpleName();
	
	/**
	 * Stays 0 when the extra is missing, which sends both exit and the login result to
	 * PlLoginActivity.
	 */
	private int fromPage = 0;
	
	/** WebView */
	private WebView webView;
	
	private WebPageView iAroundView;
	
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LogUtil.info(TAG, "onCreate");
		if (getIntent() != null) {
			fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, 0);
		}
		iAroundView = new WebPageView(this);
		setContentView(iAroundView);
		initViews();
	}

	private void initViews() {
		iAroundView.getTitleTv().setText("第三方登录");
		iAroundView.getBackBtn().setOnClickListener(this);
		
		webView = iAroundView.getWebView();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient());
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("加载中...");
		// Any key in the dialog closes it; returning false leaves the key to normal handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dismissProgress();
				return false;
			}
		});
		webView.loadUrl(IAroundAuth.getLoginUrl());
	}
	
	/**
	 * Exceptions from dismiss are swallowed, so a dialog whose window is gone cannot crash the
	 * caller.
	 */
	protected void dismissProgress() {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.info(TAG, "onDestroyonDestroy");
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared so later WebView callbacks find null and skip the dialog.
		progressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			exit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Stops and hides the WebView before the toast so no further page callbacks fire on a visible
	 * page.
	 */
	private void exit() {
		if (null != webView) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
		}
		Toast.makeText(this, ResourceIds.StringRes.authExitTip,
				Toast.LENGTH_SHORT).show();
		if (FROM_PAGE_RETURN == fromPage) {
			finish();
		} else {
			openActivity(this,PlLoginActivity.class);
		}
	}
	
	private class AuthWebViewClient extends WebViewClient {

		public AuthWebViewClient() {
			super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Logs only the part before '?', keeping query parameters out of the log.
			LogUtil.info(TAG, url.split("\\?")[0]);
			// One fixed page is only hidden. Other pages show the dialog when the network is up;
			// without a network the view loads "error", shows a hint and is hidden.
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
			} else if (NetworkUtils.isNetworkAvailable(IAroundActivity.this)) {
				if (null != progressDialog) {
					progressDialog.show();
				}
				super.onPageStarted(view, url, favicon);
			} else {
				view.loadUrl("error");
				showHint("网络不可用，请检查.");
				view.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.info(TAG, url.split("\\?")[0]);
			super.onPageFinished(view, url);
			if (null != progressDialog 
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.info(TAG, url.split("\\?")[0]);
			boolean ret = false;

			// Addresses on the provider's host return false, so the WebView still loads them while
			// hidden, and their query is parsed as the login result. Any other address is loaded
			// by hand and reported as handled.
			if (url.equals("http://www.iaround.com/m/android.html")) {
				view.setVisibility(View.INVISIBLE);
			} else if (url.startsWith("http://www.iaround.com")) {
				
				if (null != progressDialog 
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				view.setVisibility(View.INVISIBLE);
				LogUtil.info(TAG, "遇见授权");
				handleAuthCallback(url);
			} else {
				view.loadUrl(url);
				ret = true;
			}

			return ret;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}

		/**
		 * 解析授权回调地址中的参数：
		 * 成功时为 openid、access_token、expires_in、state，
		 * 失败时为 error、error_description、state
		 */
		private void handleAuthCallback(String url) {
			// With no '?', indexOf gives -1 and the whole address is parsed. Splitting with limit
			// 2 keeps later '=' in the value, so "state=a=b" sets state to "a=b". A parameter with
			// no '=' ends the loop and later ones are ignored, and unknown keys are skipped.
			String queryStr = url.substring(url.indexOf('?') + 1);
			String[] params = queryStr.split("&");
			final IAround ia = new IAround();
			for (String param : params) {
				String[] keyValues = param.split("=", 2);
				if (keyValues.length != 2) {
					break;
				}
				if ("openid".equals(keyValues[0])) {
					ia.setOpenId(keyValues[1]);
				} else if ("access_token".equals(keyValues[0])) {
					ia.setAccessToken(keyValues[1]);
				} else if ("expires_in".equals(keyValues[0])) {
					ia.setExpiresIn(StringUtils.parseLong(keyValues[1]));
				} else if ("state".equals(keyValues[0])) {
					ia.setState(keyValues[1]);
				} else if ("error".equals(keyValues[0])) {
					ia.setError(keyValues[1]);
				} else if ("error_description".equals(keyValues[0])) {
					ia.setErrorDescription(keyValues[1]);
				}
			}
			// Stamped with the parse time so the receiver can measure age against expires_in.
			ia.setTimestamp(System.currentTimeMillis());

			// Setting the result and starting the next screen are posted to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putParcelable(EXTRA_IAROUND_KEY, ia);
					if (FROM_PAGE_RETURN == fromPage) {
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_LOGIN, intent);
						finish();
					} else {
						openActivityWithExtras(IAroundActivity.this, PlLoginActivity.class, bundle);
					}
				}
			});
		}
	}
}
