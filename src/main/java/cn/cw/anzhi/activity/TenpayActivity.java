/*
 * Shows a payment page in a full-screen WebView built from intent extras: a target URL, a
 * parameter string, an HTTP method and a callback URL prefix. A GET adds the parameters as a query
 * string; any other method posts them as the request body. Links stay inside the WebView until a
 * URL beginning with the callback prefix appears, which closes the activity. The activity is
 * registered with ActivityTracker while it is alive. reportResult sends the order number and a
 * result string together with the session's uid, session id and server id.
 */
package cn.cw.anzhi.activity;

import android.app.Activity;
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
import cn.cw.anzhi.util.ResourceIds;

public class TenpayActivity extends Activity {
	// 传递方式
	public static final String EXTRA_ORDER_NO = "orderno";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PARAM = "param";
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_METHOD = "method";
	
	private WebView webView;
	private WebPageView contentView;

	private Button backButton;
	private String callbackUrl;
	private String orderNo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Resource ids are loaded the first time they are needed. A value still not positive after
		// loading means the layout id could not be resolved, so the screen is finished.
		if(ResourceIds.LayoutRes.webLayout == 0){
			ResourceIds.load(this);
		}
		if(ResourceIds.LayoutRes.webLayout <= 0){
			finish();
		}
		// Paired with ActivityTracker.remove in onDestroy.
		ActivityTracker.add(this);
		initWebView();
		setContentView(contentView);
		bindBackButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.remove(this);
		// Releases the WebView that initWebView created.
		webView.destroy();
	}

	private void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initWebView() {
		contentView = new WebPageView(this);
		contentView.getTitleTv().setText("");
		
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lParam);
		// The back button and the WebView both come from the same WebPageView, so bindBackButton
		// must run after this method.
		backButton = contentView.getBackBtn();
		webView = contentView.getWebView();
		
		// The launching code supplies url, param and method. The callback prefix and order number
		// are kept in fields for the URL check and for reportResult.
		String url = getIntent().getStringExtra(EXTRA_URL);
		String param = getIntent().getStringExtra(EXTRA_PARAM);
		callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK);
		orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
		String method = getIntent().getStringExtra(EXTRA_METHOD);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL beginning with the callback prefix ends the payment flow by closing the
				// activity. Any other URL is loaded in this same WebView and reported as handled.
				if(url.startsWith(callbackUrl)){
					finish();
					return false;
				}
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Log.i("alipay", "error="+error.toString());
				// Cancelling stops the load of a page whose certificate check failed; the error is
				// only logged.
				handler.cancel();
			}
			
		});
		// The method is compared in lower case, so "GET" and "get" both load url?param: url U with
		// param a=1 loads U?a=1. Any other value posts param's bytes to url.
		if(method.toLowerCase().equals("get")){
			webView.loadUrl(url+"?"+param);
		}else{
			// The body bytes use the platform's default charset.
			webView.postUrl(url, param.getBytes());
		}
	}
	
	/**
	 * Reports the result for the current orderNo with session values read from SessionStore. Both
	 * callbacks ignore the outcome.
	 */
	protected void reportResult(String result){
		ApiClient.reportPayResult(this, 
				SessionStore.getAccount(this).getUid(), 
				SessionStore.getAccount(this).getSessionId(), 
				SessionStore.getChannels().getServerId(), 
				orderNo, 
				result, new ResponseCallback() {
					
					@Override
					public void onSuccess(BaseResponse response) {
						
					}
					
					@Override
					public void onError(int errorCode, String msg) {
						
					}
				});
	}
}
