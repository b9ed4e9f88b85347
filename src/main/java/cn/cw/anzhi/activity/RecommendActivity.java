/*
 * Shows a paged list of apps or an about page, choosing between them from the encrypted
 * "save_recmd_page" preference ("recmd" or "about"). loadRecommend builds the list, the adapter
 * and a footer load-more button the first time, then requests page 1. Later calls only hand the
 * cached list back to the adapter. requestProducts asks ApiClient.fetchAppList for pageNum and
 * posts the reply to handler, which appends the items and advances pageNum. currentPage (0 list, 1
 * about) drives the back key, and onSaveInstanceState stores "about" so a recreated activity
 * reopens it. While alive the activity is the RefreshNotifier listener and may prompt once to bind
 * a phone.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.cw.anzhi.adapter.AppAdapter;
import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.RefreshNotifier;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.AppListResponse;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.ui.AboutView;
import cn.cw.anzhi.ui.RecommendView;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements
		OnClickListener, RefreshNotifier.RefreshListener {
	protected static final String TAG = RecommendActivity.class
			.getSimpleName();
	private RecommendView recommendView;
	/**
	 * 0 means the list is shown, 1 the about page; read by onKeyDown and onSaveInstanceState.
	 */
	private int currentPage = 0;
	private Button rightBtn;
	/**
	 * What codes handled by handler; the same handler is given to AppAdapter.
	 */
	public static final int MSG_SHOW_PRODUCTS = 34;
	public static final int MSG_DOWNLOADING = 36;
	public static final int MSG_LOGIN_REQUIRED = 37;
	public static final int MSG_SHOW_TEXT = 38;
	public static final int MSG_SHOW_LOADING = 39;
	public static final int MSG_HIDE_LOADING = 40;
	private AppAdapter adapter;
	/**
	 * Next page to request, starting at 1; only handler advances it, and only while more pages
	 * remain.
	 */
	private volatile int pageNum = 1;
	/**
	 * One list shared with the adapter; each page is appended, so returning to the list keeps what
	 * was loaded.
	 */
	private List<App> apps;
	private Button loadMoreBtn;
	private AboutView aboutView;
	private Button leftBtn;
	/**
	 * Set by the load-more click and cleared in both callbacks; the first request from
	 * loadRecommend does not set it.
	 */
	private boolean loading;
	/**
	 * Set on the first load so that page shows from the top; cleared after one use.
	 */
	private boolean scrollToTop;
	protected final static String KEY_APP = "key_app";
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread
	 * even when the network callback does not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_PRODUCTS:
				AppListResponse products = (AppListResponse) msg.obj;
				// A reply with no app list changes nothing: pageNum and the load-more button stay
				// as they were.
				if (products.getApps() != null) {
					apps.addAll(products.getApps());
					if (adapter == null) {
						adapter = new AppAdapter(RecommendActivity.this,
								handler, apps);
						recommendView.getRecommendLv().setAdapter(adapter);
					} else {
						adapter.setApps(apps);
					}
					if (scrollToTop) {
						recommendView.getRecommendLv().setSelection(0);
						scrollToTop = false;
					}
					// The last page, or none at all, hides the button. For example, with totalPage 3,
					// pages 1 and 2 bump pageNum to 3, and page 3 hides it.
					if (products.getTotalPage() <= pageNum) {
						loadMoreBtn.setVisibility(View.GONE);
					} else {
						pageNum++;
						loadMoreBtn.setVisibility(View.VISIBLE);
					}
				}

				break;
			case MSG_DOWNLOADING:
				showToast("下载中...");
				break;
			case MSG_LOGIN_REQUIRED:
				showToast("请登录后下载.");
				break;
			case MSG_SHOW_TEXT:
				String text = (String) msg.obj;
				showToast(text);
				break;
			case MSG_SHOW_LOADING:
				showLoading(null);
				break;
			case MSG_HIDE_LOADING:
				hideLoading();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LogUtil.info(TAG, "onCreate");
		recommendView = new RecommendView(this);
		rightBtn = recommendView.getBarView().getRightBtn();
		// Defaults to "recmd", so a first start shows the list.
		String page = AppPrefs.getInstance(RecommendActivity.this).getEncryptedString(
				"save_recmd_page", "recmd");
		// recommendView is built either way, so the about page can later switch back to it.
		if ("about".equals(page)) {
			showAboutPage();
		} else {
			setContentView(recommendView);
		}
		// Removed again in onDestroy.
		RefreshNotifier.setCountListener(this);
	}

	/**
	 * Needs loadMoreBtn, which exists only after loadRecommend's first pass; every caller runs
	 * loadRecommend first, and reversing the order would throw on the first call.
	 */
	private void bindListeners() {
		rightBtn.setOnClickListener(this);
		loadMoreBtn.setOnClickListener(this);
	}

	private void loadRecommend() {
		// When the list and adapter already exist nothing is requested again, so onResume does not
		// reload pages.
		if (adapter != null && apps != null) {
			LogUtil.info(TAG, "获取缓存内容推荐列表");
			adapter.setApps(apps);
		} else {
			loadMoreBtn = new Button(this);
			loadMoreBtn.setText("加载更多...");
			// The footer is added before setAdapter, which older ListView versions require.
			recommendView.getRecommendLv().addFooterView(loadMoreBtn);
			loadMoreBtn.setVisibility(View.GONE);
			apps = new ArrayList<App>();
			adapter = new AppAdapter(this, handler, apps);
			recommendView.getRecommendLv().setAdapter(adapter);
			scrollToTop = true;
			requestProducts();
		}
	}

	/**
	 * synchronized only serializes the call to fetchAppList; the reply arrives later in the
	 * callback.
	 */
	private synchronized void requestProducts() {
		ApiClient.fetchAppList(this, pageNum,
				new ResponseCallback() {
					@Override
					public void onSuccess(BaseResponse baseResponse) {
						// A success of any other type leaves loading true, so later load-more
						// clicks only show the "加载中..." toast.
						if (baseResponse instanceof AppListResponse) {
							AppListResponse products = (AppListResponse) baseResponse;
							Message msg = handler.obtainMessage();
							msg.obj = products;
							msg.what = MSG_SHOW_PRODUCTS;
							handler.sendMessage(msg);
							// Cleared after the message is queued, so the list may still be
							// updating when a new click is allowed.
							loading = false;
						}

					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						loading = false;
						// Dialog id 1 is shown on the UI thread via showDialog.
						runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(1);
                            }
                        });
					}

				});
	}

	@Override
	public void onClick(View view) {
		if (view.equals(rightBtn)) {
			showAboutPage();
		} else if (view.equals(leftBtn)) {
			// The about page's left button returns to the list and stores "recmd" so the list is
			// restored next time.
			currentPage = 0;
			AppPrefs.getInstance(RecommendActivity.this).putEncryptedString(
					"save_recmd_page", "recmd");
			setContentView(recommendView);
			loadRecommend();
			bindListeners();
		} else if (view.equals(loadMoreBtn)) {
			// The flag stops a second request while one is pending.
			if (!loading) {
				loading = true;
				requestProducts();
			} else {
				showToast("加载中...");
			}
		}
	}

	private void showAboutPage() {
		// A new AboutView is built each time, so its left button is looked up and bound again.
		aboutView = new AboutView(RecommendActivity.this);
		leftBtn = aboutView.getBarView().getLeftBtn();
		leftBtn.setOnClickListener(RecommendActivity.this);
		currentPage = 1;
		setContentView(aboutView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentPage = 0;
		LogUtil.info(TAG, "onDestroy");
		RefreshNotifier.setCountListener(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.info(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.info(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.info(TAG, "onResume");
		String page = AppPrefs.getInstance(RecommendActivity.this).getEncryptedString(
				"save_recmd_page", "recmd");
		if ("recmd".equals(page)) {
			currentPage = 0;
			setContentView(recommendView);
			loadRecommend();
			bindListeners();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.info(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.info(TAG, "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.info(TAG, "onsave=" + currentPage);
		// Only the about page is saved here; the list state is written back as "recmd" by the
		// other paths.
		if (currentPage != 0) {
			AppPrefs.getInstance(RecommendActivity.this).putEncryptedString(
					"save_recmd_page", "about");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			// Back on the about page returns to the list; back on the list logs out and closes,
			// resetting the preference so the next start shows the list.
			if (currentPage != 0) {
				currentPage = 0;
				setContentView(recommendView);
				loadRecommend();
				bindListeners();
				AppPrefs.getInstance(RecommendActivity.this).putEncryptedString(
						"save_recmd_page", "recmd");
			} else {
				PlatformActivity.logout(this);
				finish();
				AppPrefs.getInstance(RecommendActivity.this).putEncryptedString(
						"save_recmd_page", "recmd");
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onRefresh(RefreshNotifier.RefreshType refreshType) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBindPhoneTip();
            }
        });
	}

	private void showBindPhoneTip() {
		boolean tip = AppPrefs.getInstance(RecommendActivity.this).getBoolean(
				"tip_bind_phone", false);
		// Shows only if not shown before, the account has no bound phone, and its login type is
		// chuangwan. RegisterActivity resets the flag to false on a new registration.
		if (!tip && !SessionStore.getAccount(this).isBandPhoneFlag()
				&& LoginInfo.LoginType.chuangwan.equals(SessionStore.getAccount(this).getLoginType())) {
			// Set before the dialog opens, so the tip appears once even if it is dismissed without
			// a choice.
			AppPrefs.getInstance(RecommendActivity.this).putBoolean("tip_bind_phone", true);
			String msg = "你的账号尚未绑定手机,忘记密码或账号被盗时将无法通过手机找回密码.";
			showConfirmDialog(false, 0, "注意", msg, "立即绑定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Bundle bundle = new Bundle();
							bundle.putInt(BindPhoneActivity.INTENT_PAGE, BindPhoneActivity.REQUEST_BIND_PHONE);
							openActivity(RecommendActivity.this,
									BindPhoneActivity.class,
									bundle);
						}
					}, "稍后绑定", new DialogInterface.OnClickListener() {

						// The later button does nothing more; the flag is already set, so the tip
						// will not return.
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
		}
	}
}
