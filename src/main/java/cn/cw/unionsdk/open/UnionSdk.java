/*
 * Base for the channel adapters. It validates arguments, keeps the init flag that gates login,
 * platform and logout, and holds the steps every channel shares. init stores the sign key and app
 * id in GlobalConfig, picks the server URL from the debug mode and sends an activation request
 * whose result is ignored. Subclasses call initWithUpdateCheck after saving the update check's
 * InitConfig, and performLogin after saving the channel login. Both methods read that saved data
 * back from SessionManager.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.cw.unionsdk.download.ApiRequest;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.LoginResponse;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.StringUtil;

/**
 * 封装渠道的接口
 * 
 * 
 */
public abstract class UnionSdk {

	/**
	 * Set only through setInitSuc, by a subclass once its channel client exists; nothing here
	 * resets it to false.
	 */
	private boolean initSuc = false;
	/**
	 * Static, so it is shared by every channel instance and holds the listener from the latest
	 * initWithUpdateCheck call.
	 */
	private static UnionInitListener initListener;

	/**
	 * 初始化游戏
	 * 
	 * @param act
	 *            程序入口Activity
	 * @param info
	 *            初始化参数对象
	 * @param listener
	 *            初始化回调接口对象
	 */
	public void init(Activity act, InitInfo info, UnionInitListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (info == null) {
			throw new NullPointerException(
					"InitInfo object can't be null.");
		}
		if (listener == null) {
			throw new NullPointerException(
					"UnionInitListener parameter can't be null.");
		}
		// An empty sign key is rejected with NullPointerException, the same as the null arguments
		// above.
		if(StringUtil.isEmpty(info.getSignKey())){
			throw new NullPointerException(
			"signkey parameter can't be null.");
		}
		GlobalConfig.signkey=info.getSignKey();
		// 保存application id
		GlobalConfig.setAppId(act, info.getAppId());
		// 0 selects the test server, 2 the dev server, and any other value, including 1, the
		// default server.
		switch(info.getDebugMode()){
		case 0:
			GlobalConfig.serverUrl="http://test.sdk.vendor.example/Weplay-Interface/weplay";
			break;
		case 2:
			GlobalConfig.serverUrl="http://dev.sdk.vendor.example/Weplay-Interface/weplay";
			break;
		default:
			GlobalConfig.serverUrl="http://sdk.vendor.example/weplay";
			break;
		}
		// Activation is sent without waiting, and both of its result callbacks are empty.
		ApiRequest.activate(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
			}

			@Override
			public void onFail(int errorCode, String msg) {
			}
		});
	}

	/**
	 * 渠道登录
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            登录回调接口对象
	 */
	public void login(Activity act, UnionLoginListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (listener == null) {
			throw new NullPointerException(
					"UnionLoginListener parameter can't be null.");
		}
		// Reports NOT_INIT_ERR but does not stop the call, so each subclass must check isInitSuc
		// itself and return.
		if (!isInitSuc()) {
			listener.onError(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
		}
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
	public void pay(Activity act, PayInfo payInfo, UnionPayListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
		if (payInfo == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}

		// Unlike login, pay does not refuse when init has not succeeded; subclasses build their
		// client in startPayment.
		Logger.i("UNionSDK", "isInitSuc()=" + isInitSuc());

	}

	/**
	 * 进入平台中心界面(谷粉渠道此方法为"完善资料"功能)
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            平台中心回调接口对象
	 */
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}

		// A null listener is allowed here, unlike in login.
		if (!isInitSuc()) {

			if (null != listener) {
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
			}
		}
	}

	/**
	 * 注销
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param listener
	 *            注销回调接口对象
	 */
	public void logout(Activity act, UnionLogoutListener listener) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}
	}

	/**
	 * 数据收集
	 * 
	 * @param act
	 *            程序当前Activity
	 * @param info
	 *            收集数据结构
	 */
	public void collectData(Activity act, CollectInfo info) {
		if (act == null) {
			throw new NullPointerException(
					"Activity parameter can't be null.");
		}

		if (info == null) {
			throw new NullPointerException(
					"CollectInfo parameter can't be null.");
		}

		// Both callbacks are empty, so the caller never learns whether collection succeeded.
		ApiRequest.collect(act, info, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
			}

			@Override
			public void onFail(int errorCode, String msg) {
			}
		});

	}

	/**
	 * 是否有自己的平台
	 */
	public abstract boolean isHasPlatform();

	public boolean isInitSuc() {
		return initSuc;
	}

	void setInitSuc(boolean initSuc) {
		this.initSuc = initSuc;
	}

	public static UnionInitListener getInitListener() {
		return initListener;
	}

	protected void initWithUpdateCheck(final Context act,
			final UnionInitListener initListener) {
		this.initListener = initListener;
		// The update check answers on a worker thread; the rest runs on the main thread, whose
		// looper is always running, so that thread is not held in a loop of its own.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A flag of 0 answers RETRY_CODE_500, which makes the subclass build its channel
				// client. Any other flag opens UpdateActivity instead. If no InitConfig was saved,
				// this throws on the main thread.
				if (SessionManager.getInstance().getInitInfo(act).getUpdateFlag() == 0) {
					if (null != initListener) {
						initListener.callback(UnionCode.RETRY_CODE_500, null);
					}
				} else {
					// 启动更新
					Intent updateIntent = new Intent();
					updateIntent.setClass(act, UpdateActivity.class);
					act.startActivity(updateIntent);
				}
			}
		});
	}

	protected void performLogin(final Context act, UnionLogin login,
			final UnionLoginListener listener) {
		// Sends the channel login to the union server for verification.
		ApiRequest.login(act, login, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof LoginResponse) {
					LoginResponse responseLogin = (LoginResponse) response;
					// Reads back the login the subclass saved, not the login argument. It then
					// stores the server's openid, timestamp and sign and saves again, so the
					// caller gets the server's openid, not the channel uid.
					UnionLogin login = SessionManager.getInstance().getLogin(
							act);
					login.setOpenid(responseLogin.getOpenid());
					login.setTimestamp(responseLogin.getTimestamp());
					login.setSign(responseLogin.getSign());
					SessionManager.getInstance().saveLogin(act, login);
					listener.onSuccess(login);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// The server message is dropped; the listener gets ErrorCode's tip for the code.
				listener.onError(errorCode, ErrorCode.getTip(errorCode));
			}
		});
	}
}
