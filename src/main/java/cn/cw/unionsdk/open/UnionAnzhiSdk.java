/*
 * Channel implementation that bridges the union SDK's calls to AnzhiPlatform. init first runs
 * ApiRequest.checkUpdate, saves the returned InitConfig in SessionManager and calls
 * initWithUpdateCheck. Only codes 500 or 502 from that lead to initPlatform, whose initSDK
 * callback sets the init flag. login, logout, enterPlatform and collectData act only once that
 * flag is set. pay does not require the flag: it restores the session when the flag is unset,
 * creates an order through ApiRequest.pay, and opens the pay centre on a Handler with the app id
 * and key from the saved InitConfig.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.open.CwCallbackListener;
import cn.cw.anzhi.open.CwErrorCode;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.open.CwLoginListener;
import cn.cw.unionsdk.download.ApiRequest;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.ChannelType;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;

//安智的联运sdk
public class UnionAnzhiSdk extends UnionSdk {

    private static final String TAG = UnionAnzhiSdk.class.getSimpleName();

    /**
     * Created once at class load; the private constructor keeps it the only instance.
     */
    private static UnionAnzhiSdk instance = new UnionAnzhiSdk();

    private UnionAnzhiSdk() {

    }

    /**
     * Each call sets GlobalConfig.channel to anzhi before returning, so whichever channel's
     * getInstance ran last decides that static value.
     */
    public synchronized static UnionAnzhiSdk getInstance() {
	    GlobalConfig.channel = ChannelType.anzhi;
        return instance;
    }

    @Override
    public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
        super.init(act, info, listener);
        ApiRequest.checkUpdate(act, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A success response that is not an InitConfig goes no further here.
                if (response instanceof InitConfig) {
                    InitConfig init = (InitConfig) response;
                    SessionManager.getInstance().saveInitInfo(act, init);
                    // This listener is not the caller's; it only decides whether initPlatform
                    // runs, and initPlatform reports to the caller's listener. Other codes, such
                    // as 501, do not lead to initPlatform.
                    initWithUpdateCheck(act, new UnionInitListener() {
                        @Override
                        public void callback(int code, String msg) {
                            switch (code) {
                                case UnionCode.RETRY_CODE_502:
                                case UnionCode.RETRY_CODE_500:
                                    initPlatform(act, info, listener);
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
                // Starts at 0, so an error code outside the listed cases reaches the listener as 0
                // with getReason's undefined-error text. Example: ERROR_JSON_PARSE maps to
                // SERVER_ERR, 102.
                int ret = 0;
                switch (errorCode) {
                    case ErrorCode.ERROR_SERVER_BUSY:
                    case ErrorCode.ERROR_SERVER:
                    case ErrorCode.ERROR_JSON_PARSE:
                        ret = UnionCode.SERVER_ERR;
                        break;
                    case ErrorCode.ERROR_APPID_OAUTH:
                        ret = UnionCode.OAUTH_ERR;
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
    public void login(Activity act, UnionLoginListener listener) {
        super.login(act, listener);
        if (isInitSuc()) {
            // 调用此方法弹出登录框
            AnzhiPlatform.getInstance().cwLoginView(act);

            // Registers through the same setter enterPlatform uses, so the most recent of login
            // and enterPlatform supplies the callback for a platform login.
            AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
                @Override
                public void callback(CwLogin cwLogin) {
                    Logger.i(TAG, cwLogin.toString());
                    if (listener != null) {
                        // This login carries openId, username, timestamp 0 and an empty sign. It
                        // is saved to the session before performLogin runs, and nothing is saved
                        // when listener is null.
                        UnionLogin login = new UnionLogin(cwLogin.getOpenId(), cwLogin.getUsername(), 0, "",
                                cwLogin.isStart(), null, null);
                        SessionManager.getInstance().saveLogin(act, login);
                        performLogin(act, login, listener);
                    }
                }
            });
            AnzhiPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {
                @Override
                public void callback(int code) {
                    Logger.i(TAG, "取消登录");
                    if (listener != null) {
                        listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
                    }
                }
            });
        }
    }


    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        super.logout(act, listener);
        if (isInitSuc()) {
            if (isInitSuc()) {
                //调用此方法弹出注销通知
                AnzhiPlatform.getInstance().cwLogout(act);
            }
        }
    }

    /**
     * Uses the same setLoginListener as login. A login made from the platform view therefore
     * reports here, with timestamp and sign but no username, and is saved to the session as login's is.
     */
    @Override
    public void enterPlatform(final Activity act, UnionPlatformListener listener) {
        super.enterPlatform(act, listener);
        if (isInitSuc()) {
            AnzhiPlatform.getInstance().enterCwPlatformView(act);
            if (listener != null) {
                // Registered only when a listener is given; with null the platform view still
                // opens but no login listener is set here.
                AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
                    @Override
                    public void callback(CwLogin cwLogin) {
                        Log.i(TAG, cwLogin.toString());
                        if (listener != null) {
                            // Unlike login, the timestamp and sign come from the platform result,
                            // and the listener gets onSuccess directly instead of going through
                            // performLogin.
                            UnionLogin login = new UnionLogin(cwLogin.getOpenId(), null, cwLogin.getTimestamp(),
                                    cwLogin.getSign(), cwLogin.isStart(), null, null);
                            SessionManager.getInstance().saveLogin(act, login);
                            listener.onSuccess(login);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void pay(Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        // Reloads the session only when the init flag is unset; ApiRequest.pay runs in either
        // case.
        if (!isInitSuc()) {
            SessionManager.getInstance().restoreSession(act);
        }

        // 在主线程中进入支付中心
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                OrderInfo order = (OrderInfo) msg.obj;
                // App id and key come from the InitConfig saved during init, not from InitInfo.
                // The price is cast to int, so 9.9 is sent as 9.
                AnzhiPlatform.getInstance().enterPayCenterView(act, SessionManager.getInstance().getInitInfo(act).getUnionAppId(), SessionManager.getInstance().getInitInfo(act).getUnionAppKey(),
                        order.getOrdernum(), (int) payInfo.getPrice());
            }
        };

        ApiRequest.pay(act, payInfo, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // PAY_ORDER_OK is reported as soon as the server call succeeds, before the pay
                // centre opens and whatever the response type is.
                if (listener != null) {
                    listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
                }
                if (response instanceof OrderInfo) {
                    OrderInfo order = (OrderInfo) response;
                    // Only an OrderInfo response is posted to the handler, which casts msg.obj
                    // back to OrderInfo.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = order;
                    handler.sendMessage(msg);


                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    // The failure text comes from ErrorCode.getTip on the server error code, not
                    // from UnionCode.getReason.
                    listener.callback(UnionCode.PAY_ORDER_ERR, ErrorCode.getTip(errorCode));
                }
            }
        });

    }

    @Override
    public void collectData(Activity act, CollectInfo info) {
        super.collectData(act, info);
        if (isInitSuc()) {
            // Passes the fields in constructor order: data type, server id, role name, extend.
            AnzhiPlatform.getInstance().collectGameData(act, info.getDataType(), info.getServerid(),
                    info.getRolename(), info.getExtend());
        }
    }

    @Override
    public boolean isHasPlatform() {
        // Returns true for this channel, matching enterPlatform opening a platform view.
        return true;
    }

    /**
     * Passes the four InitInfo values to initSDK in field order. The init flag follows the
     * platform's code and is true only for CW_SUCCESS, so a failed retry clears an earlier
     * success.
     */
    private void initPlatform(final Activity act, InitInfo info, final UnionInitListener listener) {
        AnzhiPlatform.getInstance().initSDK(act, info.getAppId(), info.getSignKey(), info.getDebugMode(), info.getPacketid(),
                new CwCallbackListener() {
                    @Override
                    public void callback(int code) {
                        Logger.i(TAG, "初始化返回=" + code);
                        if (CwErrorCode.CW_SUCCESS == code) {
                            setInitSuc(true);
                        } else {
                            setInitSuc(false);
                        }
                        if (listener != null) {
                            // Platform codes outside the four listed reach the listener as 0, with
                            // the undefined-error text.
                            int ret = 0;
                            switch (code) {
                                case CwErrorCode.CW_NETWORK_ERROR:
                                    ret = UnionCode.NETWORK_ERR;
                                    break;
                                case CwErrorCode.CW_SERVER_BUSY:
                                    ret = UnionCode.SERVER_ERR;
                                    break;
                                case CwErrorCode.CW_OAUTH_FAIL:
                                    ret = UnionCode.OAUTH_ERR;
                                    break;
                                case CwErrorCode.CW_SUCCESS:
                                    ret = UnionCode.INIT_OK;
                                    break;
                                default:
                                    break;
                            }
                            listener.callback(ret, UnionCode.getReason(ret));
                        }
                    }
                });
    }

}
