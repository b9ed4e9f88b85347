/*
 * Maps the union SDK calls to the Gfan user centre and GfanPay, through a singleton that sets
 * GlobalConfig.channel to gfan on every fetch. Init runs the same update check as the Dorrevik
 * channel; on RETRY_CODE_500 or 502, initGfan sets up GfanPay and marks init done. Login, platform
 * and logout do nothing past the base checks until that flag is set. Pay requests an order from
 * the union server, then builds a Gfan Order whose amount is the price multiplied by the saved
 * rate. Results go back through the caller's listener.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.download.ApiRequest;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.model.ChannelType;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.ErrorCode;

import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.GfanPayCallback;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;

public class UnionGfanSdk extends UnionSdk {

	static final String TAG = UnionDorrevikSdk.class.getSimpleName();
	private static UnionGfanSdk instance = new UnionGfanSdk();

	/**
	 * Set by initGfan; startPayment calls initGfan first if this is still null.
	 */
	private GfanPay gfanPay;

	public static synchronized UnionGfanSdk getInstance() {
		if (instance == null) {
			instance = new UnionGfanSdk();
		}
		// Set on every fetch, so the channel of the last singleton fetched is what GlobalConfig
		// holds.
		GlobalConfig.channel = ChannelType.gfan;
		return instance;
	}

	@Override
	public void init(final Activity act, InitInfo infoInput,
			final UnionInitListener listener) {
		super.init(act, infoInput, listener);
		// 检查是否有更新
		ApiRequest.checkUpdate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitConfig) {
					InitConfig init = (InitConfig) response;
					// 保存更新返回信息
					SessionManager.getInstance().saveInitInfo(act, init);
					// RETRY_CODE_500 comes when the saved update flag is 0; any other flag starts
					// UpdateActivity from the base class instead.
					initWithUpdateCheck(act, new UnionInitListener() {
						public void callback(int ret, String msg) {
							switch (ret) {
							case UnionCode.RETRY_CODE_500: // 不需要更新，直接进行SDK初始化
							case UnionCode.RETRY_CODE_502:
								initGfan(act, listener);
								break;
							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Error codes that match no case leave ret at 0, which is still sent to the
				// listener.
				int ret = 0;
				switch (errorCode) {
				case ErrorCode.ERROR_APPID_OAUTH:
					ret = UnionCode.OAUTH_ERR;
					break;
				case ErrorCode.ERROR_SERVER_BUSY:
				case ErrorCode.ERROR_SERVER:
				case ErrorCode.ERROR_JSON_PARSE:
					ret = UnionCode.SERVER_ERR;
					break;
				case ErrorCode.ERROR_NETWORK_DISCONNECT:
					ret = UnionCode.NETWORK_ERR;
					break;
				default:
					break;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		if (!isInitSuc()) {
			return;
		}
		GfanUCenter.login(act, new GfanUCCallback() {

			private static final long serialVersionUID = 8082863654145655537L;

			@Override
			public void onSuccess(User user, int loginType) {
				// The numeric uid becomes the openid string and nick stays null. Timestamp, sign
				// and start are replaced once performLogin gets the union server's reply.
				UnionLogin login = new UnionLogin(String.valueOf(user.getUid()),
						user.getUserName(), 0, "", false, null, user.getToken());
				SessionManager.getInstance().saveLogin(act, login);
				performLogin(act, login, listener);
			}

			@Override
			public void onError(int loginType) {
				// Every Gfan login error is reported as code 105, whatever loginType is.
				listener.onError(105, "登录失败");
			}
		});
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// PAY_ORDER_OK is sent before payment starts, so a successful payment produces two
				// callbacks.
				if (listener != null) {
					// 收到订单
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				if (response instanceof OrderInfo) {
					OrderInfo order = (OrderInfo) response;
					// Unlike the Dorrevik channel, payment starts directly on the thread that
					// delivers the order response.
					startPayment(act, payInfo, order.getOrdernum(), listener);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorCode.getTip(errorCode));
				}
			}

		});

	}

	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (!isInitSuc()) {
			return;
		}
		// 粉丝:
		if (!GfanUCenter.isOneKey(act)) {
			// Accounts for which isOneKey is false get code 110, and no profile screen opens.
			listener.callback(110, "您的账号不是游客账号，不需要完善资料。");
		}
		// 游客:
		else {
			// Only one-key accounts reach the Gfan modify flow.
			GfanUCenter.modfiy(act, new GfanUCCallback() {

				private static final long serialVersionUID = 1L;

				@Override
				public void onSuccess(User user, int returnType) {

				}

				@Override
				public void onError(int returnType) {

				}
			});
		}
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		if (!isInitSuc()) {
			return;
		}

		// Logs out of the user centre and tears down the GfanPay instance. This channel sends no
		// result to the listener.
		GfanUCenter.logout(act);
		GfanPay.getInstance(act.getApplicationContext() != null ? act
				.getApplicationContext() : act).onDestroy();
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initGfan(Activity act, UnionInitListener listener) {
		// Uses the application context when there is one, otherwise the Activity itself.
		gfanPay = GfanPay.getInstance(act.getApplicationContext() != null ? act
				.getApplicationContext() : act);
		gfanPay.init();
		setInitSuc(true);
		if (null != listener) {
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}
	}

	private void startPayment(Activity act, PayInfo payInfo, String ordernum,
			final UnionPayListener listener) {

		try {

			// Covers pay arriving before init completed; no INIT_OK is sent on this path.
			if (null == gfanPay || !isInitSuc()) {
				initGfan(act, null);
			}

			// 总价
			Float price = payInfo.getPrice();
			// The amount is the price multiplied by the saved rate, rounded. For example, price
			// 6.0 with rate 100 gives 600. If getPrice returns null, unboxing throws
			// NullPointerException, which is caught below.
			Order order = new Order(
					payInfo.getProductName(),
					payInfo.getProductDesc(),
					Math.round(price
							* SessionManager.getInstance().getInitInfo(act)
									.getRate()), ordernum);

			gfanPay.pay(order, new GfanPayCallback() {

				@Override
				public void onError(User user) {
					// A non-null user means the payment failed for a logged-in user and maps to
					// PAY_ERR. A null user maps to UNLOGIN.
					if (null != user) {
						if (null != listener) {
							listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
						}
					} else {
						if (null != listener) {
							listener.callback(UnionCode.UNLOGIN, UnionCode.getReason(UnionCode.UNLOGIN));
						}
					}
				}

				@Override
				public void onSuccess(User user, Order order) {
					if (null != listener) {
						listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
					}
				}
			});

		} catch (Exception e) {
			// Any exception, including a missing saved InitConfig, is reported as EXCEPTION, with
			// an empty message when it has none.
			e.printStackTrace();
			if (null != listener) {
				listener.callback(UnionCode.EXCEPTION,
						e.getMessage() == null ? "" : e.getMessage());
			}
		}
	}
}
