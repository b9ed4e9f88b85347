/*
 * Builds a vertical screen with a title bar above a web view and a thin green bar that tracks page
 * loading. Both constructors run buildLayout, which configures the WebView's settings and installs
 * a WebChromeClient. That client's progress callback resizes the bar using the screen width
 * measured once at build time. Callers get the back button, title text, web view and progress bar
 * through getters, and they do the page loading and navigation themselves.
 */
package cn.cw.anzhi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;

public class WebPageView extends LinearLayout {
	private WebView webView;
	private Button backBtn;
	private TextView progressTv;
	private TextView titleTv;

	public WebPageView(Context context) {
		super(context);
		buildLayout(context);
	}

	public WebPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildLayout(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void buildLayout(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffdfdfdf);
		// Measured once and captured by the progress callback, so later rotation or resizing does
		// not update it. It is 0 when the context is not an Activity.
		final int width = getScreenWidth(context);
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil
						.dpToPx(context, 45));
		barView.setLayoutParams(titleParams);
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		backBtn = barView.getLeftBtn();
		titleTv = barView.getTitleTv();
		addView(barView);
		
		// Zero height with weight 1 makes the body take all the height left under the title bar.
		FrameLayout bodyFl = new FrameLayout(context);
		LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lpBody.weight = 1;
		bodyFl.setLayoutParams(lpBody);
		addView(bodyFl);
		
		LinearLayout llBody = new LinearLayout(context);
		llBody.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lpLLBody = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llBody.setLayoutParams(lpLLBody);
		bodyFl.addView(llBody);
		
		// A strip 5 raw pixels tall whose width shows load progress. It starts GONE until a load
		// is under way.
		progressTv = new TextView(context);
		progressTv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 5));
		progressTv.setBackgroundColor(0xff33ff33);
		llBody.addView(progressTv);
		progressTv.setVisibility(View.GONE);
		
		webView = new WebView(context);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Form data and password saving are switched off, while DOM storage and JavaScript are on.
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		// Replaces the WebView's default user agent with this fixed string for every request.
		webView.getSettings().setUserAgentString(
				"Mozilla/5.0 (Android; iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");
		WebChromeClient client = new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				LinearLayout.LayoutParams lpProgress = (LinearLayout.LayoutParams) progressTv.getLayoutParams();
				// Multiplying before dividing keeps the integer result useful. On a 720 px screen
				// at 45 percent, 720 * 45 / 100 gives 324, whereas dividing first would give 45 /
				// 100 = 0.
				lpProgress.width = width * newProgress / 100;
				progressTv.setLayoutParams(lpProgress);
				// Shown only while loading is strictly between 0 and 100, so it hides again once a
				// page finishes.
				if (newProgress > 0 && newProgress < 100) {
					progressTv.setVisibility(View.VISIBLE);
				} else {
					progressTv.setVisibility(View.GONE);
				}
			}
			
		};
		webView.setWebChromeClient(client);
		
		llBody.addView(webView);
		
		
		LinearLayout llShadow = new LinearLayout(context);
		llShadow.setBackgroundColor(0xffdfdfdf);
		FrameLayout.LayoutParams lpShadow = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llShadow.setLayoutParams(lpShadow);
		bodyFl.addView(llShadow);
		
	}
	
	/**
	 * Returns the default display's width in pixels, or 0 when the context is not an Activity or
	 * has no window manager. With 0, the progress bar's width always computes to 0.
	 */
	private int getScreenWidth(Context context) {
		int width = 0;
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			WindowManager wm = ((Activity) context).getWindowManager();
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				display.getMetrics(dm);
				width = dm.widthPixels;
			}
		}
		return width;
	}

	public Button getBackBtn() {
		return backBtn;
	}

	public WebView getWebView() {
		return webView;
	}

	public TextView getProgressTv() {
		return progressTv;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

}
