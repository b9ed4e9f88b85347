/*
 * Holds the SDK's single entry object. initSDK stores the app settings in Constants, picks the
 * server base from debugModel and signs appId|signkey as an MD5 hex string. It then chains
 * ApiClient.activate and ApiClient.reportAppVersion, and posts the outcome to the main thread.
 * There the init listener gets a CwErrorCode value, or UpdateActivity opens when the server flags
 * an update. The other methods open screens with NEW_TASK intents, clear the session on logout,
 * report role data and keep listeners for other screens to fetch.
 */
package cn.cw.anzhi.open;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PayCenterActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.RegisterActivity;
import cn.cw.anzhi.activity.UpdateActivity;
import cn.cw.anzhi.api.AnzhiPayHelper;
import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.ActivityTracker;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;

import java.security.MessageDigest;

/***
 *
 * 接入方法步骤<br>
 * 1.游戏启动时调用initSDK初始化SDK<br>
 * 2.调用cwLoginView弹出登录窗口<br>
 * 3.调用enterPayCenterView弹出付款窗口进行付款<br>
 * 4.调用cwLogout接口进行注销
 *
 */
public class AnzhiPlatform {
	/**
	 * Created lazily by getInstance and kept for the life of the process; nothing here ever clears
	 * it.
	 */
	private static AnzhiPlatform instance;
	/**
	 * Within this class only initListener is ever invoked; this and the other listener fields are
	 * only stored and handed out through their getters.
	 */
	private CwLoginListener loginListener;
	private CwCallbackListener cancelLogListener;
	private CwCallbackListener logoutListener;
	private CwListener payListener;
	/**
	 * Cleared at the start of every initSDK and set true on the main thread after the version
	 * report succeeds; volatile so isInitSuc sees that write from any thread.
	 */
	private volatile boolean initSuccess=false;
	private CwCallbackListener initListener;	
	
	private AnzhiPlatform() {

	}

	/**
	 * Synchronized so two threads racing on the first call cannot create two instances.
	 */
	public static synchronized AnzhiPlatform getInstance() {
		if (instance == null) {
			instance = new AnzhiPlatform();
		}
		return instance;
	}
	/**
	 * 初始化平台，如果平台有更新会打开更新界面
	 * @param ctx 上下文
	 * @param appId 应用ID
	 * @param signkey 签名密钥
	 * @param debugModel 服务器地址：0: 测试地址，1: 发布地址，2: 开发地址，3: 本机地址，其他值(默认值): 发布地址
	 * @param packetid 包ID
	 * @param listener 初始化SDK回调函数。
	 */
	public void initSDK(final Context ctx, String appId, String signkey,int debugModel,String packetid,CwCallbackListener listener) {
		// Kept in a field, not captured: the posted callbacks read initListener when they run, so
		// calling initSDK again before an earlier request finishes sends that earlier result to
		// the newer listener.
		initListener=listener;		
		// Cleared first so isInitSuc reports false while a new initialisation is in flight, even
		// after an earlier success.
		initSuccess=false;
		// The chained assignment writes the same value to two Constants fields; CONFIG_A and
		// CONFIG_B are joined below for the signature.
		Constants.APP_ID = Constants.CONFIG_A = appId;
		Constants.CONFIG_B = signkey;
		Constants.PACKET_ID = Constants.CONFIG_C = packetid;		 
		// Only 0 to 3 are recognised; any other value, such as -1 or 7, takes the default branch
		// and gets the same base as 1.
		switch (debugModel) {
		case 0:
			// 测试地址
			Constants.CURRENT_WEPLAY_URL = "http://test.sdk.gamesdk.example/Weplay-Interface/weplay";
			break;
		case 1:
			// 发布地址
			Constants.CURRENT_WEPLAY_URL = "http://sdk.gamesdk.example/weplay";
			break;
		case 2:
			// 开发地址
			Constants.CURRENT_WEPLAY_URL = "http://dev.sdk.gamesdk.example/Weplay-Interface/weplay";
			break;
		case 3:
			// 本机地址
			Constants.CURRENT_WEPLAY_URL = "http://192.168.10.122:8080/Weplay-Interface/weplay?";
			break;
		default:
			// 默认为发布地址
			Constants.CURRENT_WEPLAY_URL = "http://sdk.gamesdk.example/weplay";
			break;
		}
		// The init and current server bases both start equal to the chosen base.
		Constants.INIT_URL = Constants.CURRENT_SERVER_URL = Constants.CURRENT_WEPLAY_URL;

		// The signed text is CONFIG_A, a vertical bar, then CONFIG_B, encoded as UTF-8.
		StringBuilder signSb = new StringBuilder();
		signSb.append(Constants.CONFIG_A).append("|")
				.append(Constants.CONFIG_B);
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");

			md.update(signSb.toString().getBytes("UTF-8"));
			byte[] byteDigest = md.digest();
			int i;
			StringBuffer sb = new StringBuffer();
			// Turns each digest byte into exactly two lowercase hex digits, so the 16-byte MD5
			// result becomes 32 characters. For example byte -1 becomes 255 after adding 256 and
			// prints as ff, while byte 10 is under 16, gets a leading 0 and prints as 0a.
			for (int offset = 0; offset < byteDigest.length; offset++) {
				i = byteDigest[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}

			final String sign = sb.toString();
			// The requests are chained: reportAppVersion is sent only after activate succeeds, so
			// a failed activate ends initialisation there.
			ApiClient.activate(ctx, sign, new ResponseCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					ApiClient.reportAppVersion(ctx,sign,new ResponseCallback()
					{

						@Override
						public void onSuccess(BaseResponse data) {
							// The answer comes on the request's thread; the listener runs on the main
							// thread, whose looper is always running, so that thread can end.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
							// Set before the update check, so isInitSuc turns true in both
							// branches. The init listener is called only when the update flag is
							// 0; otherwise UpdateActivity opens and the listener is not called
							// here.
							initSuccess=true;
							if (SessionStore.getInitInfo(ctx).getUpdateFlag() == 0)
								{
								if(initListener!=null)
									initListener.callback(CwErrorCode.CW_SUCCESS);		
								}
							else {
								// 平台有更新时打开更新界面
								Intent intent = new Intent();
								// 从非Activity的Context启动需要NEW_TASK
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(ctx, UpdateActivity.class);
								ctx.startActivity(intent);
							}
							}
							});
						}

						@Override
						public void onError(final int errorCode, String errorMsg) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
							if(initListener!=null)
							{
								// Maps server codes to public ones: ERROR_CODE_1012 gives
								// CW_OAUTH_FAIL, ERROR_CODE_1000 or ERROR_CODE_2002 gives
								// CW_SERVER_BUSY, and every other code, ERROR_SERVER and
								// ERROR_CODE_2000 included, ends as CW_NETWORK_ERROR.
								if(ErrorCodes.ERROR_CODE_1012==errorCode)
									initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
								else if(ErrorCodes.ERROR_CODE_1000==errorCode||ErrorCodes.ERROR_CODE_2002==errorCode)
									initListener.callback(CwErrorCode.CW_SERVER_BUSY);
								else if(ErrorCodes.ERROR_SERVER==errorCode||ErrorCodes.ERROR_CODE_2000==errorCode)
									initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
								else
									//不明确是不是应该 
									initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
							}
							}
							});
						}});


				}

				@Override
				public void onError(final int errorCode, String errorMsg) {
					// Posted to the main looper like the success path, so the listener always runs
					// on the main thread; initSuccess is left untouched on every failure.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
					if (initListener != null) {
						// Same mapping as the version-report failure, without its separate
						// ERROR_SERVER branch.
						if(ErrorCodes.ERROR_CODE_1012==errorCode)
							initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
						else if(ErrorCodes.ERROR_CODE_1000==errorCode||ErrorCodes.ERROR_CODE_2002==errorCode)
							initListener.callback(CwErrorCode.CW_SERVER_BUSY);
						else
							initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
					}
					}
					});
				}
			});

		} catch (Exception e) {
			// Reached if MD5 or UTF-8 is unavailable or a request call throws synchronously; the
			// listener is then never called and initSuccess stays false.
			e.printStackTrace();
		}

	}
	
	/**
	 * 打开登录界面
	 * @param ctx 上下文
	 */
	public void cwLoginView(Context ctx) {
		// Only starts LoginActivity; the login result does not come back through this method.
		Intent intent = new Intent();
		// 从非Activity的Context启动需要NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}	

	/**
	 * 打开注册界面
	 * @param ctx 上下文
	 */
	@Deprecated
	protected void openRegisterView(Context ctx) {
		Intent intent = new Intent();
		// 从非Activity的Context启动需要NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx,
				RegisterActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 注销
	 * @param ctx 上下文
	 */
	public void cwLogout(Context ctx) {

		// The server logout is sent only when an account is stored, and its result is ignored. The
		// local session is cleared and the tracker reset at once, without waiting for the reply
		// and even with no account. logoutListener is not called from here.
		if (SessionStore.getAccount(ctx) != null) {
			ApiClient.logout(ctx, SessionStore.getAccount(ctx).getUserId(),
					SessionStore.getAccount(ctx).getSessionId(),
					new ResponseCallback() {
						@Override
						public void onSuccess(BaseResponse data) {
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
						}
					});
		}
		// 清数据
		SessionStore.clear(ctx);
		
		ActivityTracker.reset();
	}

	/***
	 * 进入平台界面
	 * @param ctx 上下文
	 */
	public void enterCwPlatformView(Context ctx) {
		Intent intent = new Intent();
		// 从非Activity的Context启动需要NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx,
				PlatformActivity.class);
		ctx.startActivity(intent);
	}

	/***
	 * 进入支付界面
	 * @param ctx 上下文
	 * @param appKey appKey
	 * @param appSecret appSecret
	 * @param customInfo 自定义信息
	 * @param charge 充值金额
	 */
	public void enterPayCenterView(Context ctx, String appKey, String appSecret,String customInfo, int charge) {

		// The helper takes charge before customInfo, the reverse of this method's parameter order.
		AnzhiPayHelper.getInstance().pay(ctx, appKey, appSecret, charge,customInfo);
	}	

	/***
	 * 进入充值中心
	 * @param ctx 上下文
	 * @param serverId 服务器标识
	 * @param customInfo 自定义信息(订单号)
	 * @param charge 充值金额
	 */
	public void enterPayCenterView(Context ctx, String serverId, String customInfo, int charge) {
		// Unlike the overload above, this opens the pay center screen directly and passes charge,
		// serverId and customInfo as extras under that screen's key constants.
		Intent intent = new Intent();
		// 从非Activity的Context启动需要NEW_TASK
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, PayCenterActivity.class);
		intent.putExtra(PayCenterActivity.chargeKey, charge);
		intent.putExtra(PayCenterActivity.serverIdKey, serverId);
		intent.putExtra(PayCenterActivity.customInfoKey, customInfo);
		ctx.startActivity(intent);
	}

	
	/**
	 * 设置登录回调，在登录时调用返回的信息会传到login listener
	 * @param listener
	 */
	public void setLoginListener(CwLoginListener listener){
		this.loginListener = listener;
	}

	public CwLoginListener getLoginListener() {
		return loginListener;
	}
	

	public CwCallbackListener getCancelLogListener() {
		return cancelLogListener;
	}

	/**
	 * 设置登录取消回调，登录时取消回调
	 * @param cancelLogListener
	 */
	public void setCancelLogListener(CwCallbackListener cancelLogListener) {
		this.cancelLogListener = cancelLogListener;
	}
	

	public CwCallbackListener getLogoutListener() {
		return logoutListener;
	}
	
	/**
	 * 注销回调
	 * @param logoutListener
	 */
	public void setLogoutListener(CwCallbackListener logoutListener) {
		this.logoutListener = logoutListener;
	}	
	
	/**
	 * Reads the flag that initSDK clears on entry and a successful version report sets; no failure
	 * path sets it back.
	 */
	public boolean isInitSuc(){
		return initSuccess;
	}
	
	public CwCallbackListener getInitListener()
	{
		return this.initListener;
	}
	
	public CwListener getPayListener() {
		return payListener;
	}

	/***
	 * 设置支付回调
	 * @param payListener
	 */
	public void setPayListener(CwListener payListener) {
		this.payListener =  payListener;
	}	
	
	
	/***
	 * 收集游戏数据
	 * @param ctx 上下文
	 * @param dataType 数据类型
	 * @param serverid 服务器ID
	 * @param rolename 角色名
	 * @param extend 扩展信息
	 */
	public void collectGameData(Context ctx,int dataType,String serverid,String rolename,String extend){
		// Needs a logged-in session, since the stored account is dereferenced directly for the
		// user and session ids. The outcome is only logged and never returned to the caller.
		ApiClient.reportRoleInfo(ctx, SessionStore.getAccount(ctx).getUserId(), SessionStore.getAccount(ctx).getSessionId(),dataType, serverid,rolename,extend,
				new ResponseCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						LogUtil.info("platform", "collect game data suc.");
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						LogUtil.info("platform", "collect game data err."+ ErrorCodes.getErrorMessage(errorCode));
					}
			});
	}
	
}
