/*
 * Adapts the union SDK's init, login, pay, platform-centre and logout calls to the Dorrevik
 * client, through a singleton that sets the global channel to dorrevik every time it is fetched.
 * Init runs the update check first and saves the returned InitConfig through SessionManager. Only
 * when initWithUpdateCheck reports RETRY_CODE_500 or RETRY_CODE_502 does initDorrevik build the
 * Dorrevik object from the saved merid, app id and app key and set the init flag. Login, platform
 * and logout return early until that flag is set. Pay first asks the union server for an order,
 * then opens the Dorrevik payment dialog with the returned order number. Every outcome reaches the
 * caller through the listener it passed in, as a UnionCode value or a Dorrevik error code.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cw.unionsdk.download.ApiRequest;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.model.ChannelType;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.Logger;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.CallbackListener;
import com.dorrevik.net.Dorrevik;

/**
 * 当乐sdk实现
 * 
 * 
 */
public class UnionDorrevikSdk extends UnionSdk {

	private static final String TAG = UnionDorrevikSdk.class.getSimpleName();

	/**
	 * Created when the class loads; getInstance still creates a new one if this is null.
	 */
	private static UnionDorrevikSdk instance = new UnionDorrevikSdk();

	/**
	 * Null until initDorrevik runs. Login, platform and logout touch it only after isInitSuc() is
	 * true, and startPayment builds it on demand.
	 */
	private Dorrevik dorrevik;

	/**
	 * 构造
	 */
	private UnionDorrevikSdk() {
	}

	/**
	 * SDK单例方法
	 */
	public static synchronized UnionDorrevikSdk getInstance() {
		if (instance == null) {
			instance = new UnionDorrevikSdk();
		}
		// Runs on every call, not only on creation, so GlobalConfig.channel always holds the
		// channel whose singleton was fetched last.
		GlobalConfig.channel = ChannelType.dorrevik;
		return instance;
	}

	/**
	 * 初始化游戏
	 * 
	 * @param act
	 *            程序入口Activity
	 * @param infoInput
	 *            初始化参数对象
	 * @param listener
	 *            初始化回调接口对象
	 */
	@Override
	public void init(final Activity act, InitInfo infoInput,
			final UnionInitListener listener) {
		// The base class throws if act, infoInput or listener is null or the sign key is empty, so
		// none of the code below runs in that case. It also picks the server URL and sends
		// activation.
		super.init(act, infoInput, listener);

		// 检查是否有更新
		ApiRequest.checkUpdate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// A response of any other type is dropped, and the caller's listener is never
				// called for it.
				if (response instanceof InitConfig) {
					InitConfig init = (InitConfig) response;
					// 保存更新返回信息
					SessionManager.getInstance().saveInitInfo(act, init);
					// initWithUpdateCheck posts to the main thread. When the saved update flag is
					// 0 it answers RETRY_CODE_500 here and the Dorrevik client is built. Any other
					// flag starts UpdateActivity instead, and this listener stays reachable
					// through getInitListener().
					initWithUpdateCheck(act, new UnionInitListener() {
						public void callback(int ret, String msg) {
							switch (ret) {
							case UnionCode.RETRY_CODE_500: // 不需要更新，直接进行SDK初始化
							case UnionCode.RETRY_CODE_502:
								initDorrevik(act, listener);
								break;
							// Any other result code ends the flow here without calling the
							// caller's listener.
							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Error codes that match no case leave ret at 0, and the listener still receives 0
				// with getReason(0).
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
				// listener is non-null here because super.init throws otherwise.
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            登录回调接口对象
	 */
	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// super.login has already sent NOT_INIT_ERR to the listener. Returning here keeps the
		// still-null dorrevik field from being used.
		if (!isInitSuc()) {
			return;
		}
		dorrevik.openLoginDialog(act, dorrevik.getServerSeqNum(),
				new CallbackListener() {
					@Override
					public void onLoginSuccess(Bundle bundle) {

						// Bundle.getString returns null for a missing key, so any absent field
						// reaches UnionLogin as null.
						String dj_mid = bundle.getString("dj_mid");
						String dj_username = bundle
								.getString("dj_username");
						String dj_nickname = bundle
								.getString("dj_nickname");
						String dj_token = bundle.getString("dj_token");

						// Timestamp 0, an empty sign and start false are replaced by performLogin
						// with the openid, timestamp and sign from the union server's reply.
						UnionLogin login = new UnionLogin(dj_mid, dj_username,
								0, "", false, dj_nickname, dj_token);
						SessionManager.getInstance().saveLogin(act, login);
						SessionManager.getInstance().saveLogin(act, login);
						// performLogin verifies this login with the union server and calls
						// listener.onSuccess only after that reply arrives.
						performLogin(act, login, listener);
					}

					@Override
					public void onLoginError(DorrevikError error) {
						// 失败回调，errorCode为错误码
						int errorCode = error.getMErrorCode();
						String errorMsg = error.getMErrorMessage();
						// Dorrevik code 100 is reported as LOG_CANCEL with its standard reason.
						// Every other code and message is passed through unchanged.
						if (100 == errorCode) {
							listener
									.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
						} else {
							listener.onError(errorCode, errorMsg);
						}
					}

					@Override
					public void onError(Error error) {
						// Errors raised inside the Dorrevik client are reported as
						// UnionCode.EXCEPTION with the error's own message.
						String errorMessage = error.getMessage();
						listener.onError(UnionCode.EXCEPTION, errorMessage);
					}
				});
	}

	/**
	 * 支付
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param payInfo
	 *            支付参数对象
	 * @param listener
	 *            支付回调接口对象
	 */
	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener) {
		// The base pay checks only act and payInfo and does not stop when init has not succeeded.
		// startPayment builds the client itself in that case.
		super.pay(act, payInfo, listener);

		// A Handler made with no arguments uses the looper of the thread calling pay. The payment
		// dialog therefore opens on that thread, not on the thread ApiRequest calls back on.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				OrderInfo order = (OrderInfo) msg.obj;
				startPayment(act, payInfo, listener, order.getOrdernum());
			}

		};

		ApiRequest.pay(act, payInfo, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// PAY_ORDER_OK is sent as soon as the order request succeeds, before the dialog
				// opens. A listener therefore gets this code and later the payment result.
				if (listener != null) {
					// 收到订单
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				if (response instanceof OrderInfo) {
					OrderInfo order = (OrderInfo) response;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					// handleMessage ignores msg.what; only msg.obj, the OrderInfo, is read there.
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					// The server's error code is turned into tip text. The listener receives
					// PAY_ORDER_ERR, not the original code.
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorCode.getTip(errorCode));
				}
			}

		});

	}

	/**
	 * 进入平台中心界面
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            平台中心回调接口对象
	 */
	@Override
	public void enterPlatform(Activity act, final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		// The base method has already told a non-null listener NOT_INIT_ERR.
		if (!isInitSuc()) {
			return;
		}
		dorrevik.openMemberCenterDialog(act, new CallbackListener() {
			@Override
			public void onMemberCenterBack() {
				// 成功回调
				if (listener != null) {
					listener.callback(UnionCode.PLATFORM_BACK, UnionCode.getReason(UnionCode.PLATFORM_BACK));
				}
			}

			@Override
			public void onMemberCenterError(DorrevikError error) {
				// 失败回调，errorCode为错误码
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				if (null != listener) {

					// Codes 220, 221 and 222 keep their number but get a fixed local message in
					// place of the client's. Other codes keep the client's message.
					switch (errorCode) {
					case 220:
						errorMsg = "账号未登录";
						break;
					case 221:
						errorMsg = "token错误";
						break;
					case 222:
						errorMsg = "用户登录授权已超时，请重新登录";
						break;
					}

					listener.callback(errorCode, errorMsg);
				}
			}

			@Override
			public void onError(Error error) {
				String errorMessage = error.getMessage();
				if (null != listener) {
					listener.callback(UnionCode.EXCEPTION, errorMessage);
				}
			}
		});
	}

	/**
	 * 注销
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            注销回调接口对象
	 */
	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (!isInitSuc()) {
			return;
		}
		dorrevik.logout(act, new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
				// 成功回调
				if (listener != null) {
					// Successful logout maps to LOGOUT_OK. Client errors pass their own code and
					// message through.
					listener.callback(UnionCode.LOGOUT_OK, UnionCode.getReason(UnionCode.LOGOUT_OK));
				}
			}

			@Override
			public void onLogoutError(DorrevikError error) {
				// 失败回调，errorCode为错误码
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				if (null != listener) {
					listener.callback(errorCode, errorMsg);
				}
			}

			@Override
			public void onError(Error error) {
				if (null != listener) {
					// Exceptions from the client become code -1, with an empty message when the
					// error has none.
					listener.callback(
							-1,
							error.getMessage() == null ? ""
									: error.getMessage());
				}
			}
		});
	}

	/**
	 * 是否有自己的平台
	 */
	@Override
	public boolean isHasPlatform() {
		// Tells callers that this channel has its own platform centre, opened through
		// enterPlatform.
		return true;
	}

	/**
	 * 用保存的初始化信息创建当乐SDK对象
	 * 
	 * @param act
	 * @param listener
	 */
	private void initDorrevik(Context act, UnionInitListener listener) {
		// Reads the InitConfig saved during init's update check. If getInitInfo returns null, this
		// throws NullPointerException.
		String merid = SessionManager.getInstance().getInitInfo(act)
				.getMerid();
		String appid = SessionManager.getInstance().getInitInfo(act)
				.getUnionAppId();
		String ext = "1";
		String appkey = SessionManager.getInstance().getInitInfo(act)
				.getUnionAppKey();

		dorrevik = new Dorrevik(merid, appid, ext, appkey);
		// The flag is set as soon as the client object exists; nothing waits for the Dorrevik
		// client to confirm.
		setInitSuc(true);
		if (null != listener) {
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}
	}

	/**
	 * 发起支付
	 * 
	 * @param act
	 * @param payInfo
	 * @param listener
	 * @param ordernum
	 */
	private void startPayment(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener, String ordernum) {

		// Pay can run before init has finished, so the client is built here with a null listener.
		// On this path no INIT_OK is sent.
		if (null == dorrevik || !isInitSuc()) {
			initDorrevik(act, null);
		}
		try {
			// The returned order number is only logged. Payment results reach the listener through
			// the callback below.
			String orderNo = dorrevik.openPaymentDialog(act, payInfo.getPrice(),
					payInfo.getProductName(), ordernum, new CallbackListener() {
						@Override
						public void onPaymentSuccess(String paidOrderNo) {
							Logger.i(TAG, "orderNo=" + paidOrderNo);
							if (null != listener) {
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
							}
						}

						@Override
						public void onPaymentError(DorrevikError error,
								String failedOrderNo) {
							// 支付失败回调接口
							// error的两个字段：errorCode是错误码，errorMessage是错误原因
							Logger.w(TAG, "code=" + error.getMErrorCode()
									+ " msg=" + error.getMErrorMessage());
							int errorCode = error.getMErrorCode();// 错误码
							String errorMsg = error.getMErrorMessage();// 错误信息
							if (null != listener) {
								listener.callback(errorCode, errorMsg);
							}
						}

						@Override
						public void onError(Error error) {
							if (null != listener) {
								listener.callback(
										-1,
										error.getMessage() == null ? ""
												: error.getMessage());
							}
						}
					});
			Logger.i(TAG, "orderNo=" + orderNo);
		} catch (Exception e) {
			// Any exception while building the client or opening the dialog is reported as
			// EXCEPTION, with an empty message if it has none.
			e.printStackTrace();
			if (null != listener) {
				listener.callback(UnionCode.EXCEPTION,
						e.getMessage() == null ? "" : e.getMessage());
			}
		}
	}
}
