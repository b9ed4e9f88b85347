/*
 * Loads a payment page in a WebView from the URL, parameters, HTTP method and callback URL passed
 * as intent extras, and closes when navigation reaches the callback URL. onCreate loads resource
 * ids if needed, registers with ActivityTracker, builds the page in initView and then wires the
 * back button; onDestroy unregisters it. notifyResult reports an outcome for the order number that
 * was read from the extras.
 */
package cn.cw.anzhi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.ActivityTracker;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.WebPageView;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds;

import java.io.UnsupportedEncodingException;

public class AliPayActivity extends Activity {
	private static final String TAG = AliPayActivity.class.getSimpleName();
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_PARAM = "param";
	public static final String EXTRA_ORDER_NO = "orderno";
	public static final String EXTRA_METHOD = "method";
	private WebPageView payView;
	private Button backBtn;
	private WebView webView;
	/**
	 * Both are read from the extras in initView: callbackUrl is checked on every navigation,
	 * orderNo is sent by notifyResult.
	 */
	private String orderNo;
	private String callbackUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resource ids are loaded lazily while the layout id is still 0; a non-positive id after
		// loading means the layout is unavailable, and the activity finishes.
		if (ResourceIds.LayoutRes.webPage == 0)
			ResourceIds.load(this);
		if (ResourceIds.LayoutRes.webPage <= 0)
			finish();
		ActivityTracker.add(this);
		initView();
		setContentView(payView);
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
	}

	private void setListeners() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		payView = new WebPageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		payView.setLayoutParams(params);
		payView.getTitleTv().setText("");
		backBtn = payView.getBackBtn();
		webView = payView.getWebView();
		String payUrl = getIntent().getStringExtra(EXTRA_URL);
		String param = getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
		String method = getIntent().getStringExtra(EXTRA_METHOD);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.info(TAG, "shouldOverrideUrlLoading=" + url);
				// A URL matches when it starts with the callback URL or appears inside it; for
				// example, with callback "cb", "cb?status=1" matches by prefix. On a match the
				// activity finishes and returns false; any other URL is loaded in this view and
				// true is returned.
				if (url.startsWith(callbackUrl)
						|| callbackUrl.contains(url)) {
					finish();
					return false;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.i(TAG, "error=" + error.toString());
				// Any SSL error cancels the load rather than proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.info(TAG, "onPageStarted=" + url);
				super.onPageStarted(view, url, favicon);
			}

		});

		// GET appends param after "?". Otherwise the same "a=1&b=2" string is the form body of the
		// POST.
		if (method.toLowerCase().equals("get")) {
			webView.loadUrl(payUrl + "?" + param);
		} else {
			try {
				webView.postUrl(payUrl,
						param.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the result with the order number and server id. Both callbacks ignore the outcome.
	 */
	public void notifyResult(String result) {
		ApiClient.reportPayResult(AliPayActivity.this,
				SessionStore.getAccount(AliPayActivity.this).getUserId(),
				SessionStore.getAccount(AliPayActivity.this).getSessionId(),
				SessionStore.getChannels().getServerId(), orderNo, result,
				new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse response) {

					}

					@Override
					public void onError(int errorCode, String msg) {

					}
				});
	}
}
