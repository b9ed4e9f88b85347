/*
 * Channel implementation for changwan that routes union SDK calls to the same AnzhiPlatform the
 * anzhi channel uses. init, login, logout, enterPlatform, collectData and initPlatform follow that
 * channel's flow: checkUpdate, save InitConfig, then initSDK only when initWithUpdateCheck reports
 * 500 or 502, with platform calls gated on the init flag. pay differs: once ApiRequest.pay returns
 * an OrderInfo, it opens the pay centre directly in the callback. It passes the server id, order
 * number and int price, and uses neither a Handler nor the saved app id and key.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.util.Log;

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

import cn.cw.anzhi.open.CwCallbackListener;
import cn.cw.anzhi.open.CwErrorCode;
import cn.cw.anzhi.open.CwLogin;
import cn.cw.anzhi.open.CwLoginListener;
import cn.cw.anzhi.open.AnzhiPlatform;

//联运sdk
public class UnionCwSdk extends UnionSdk {

    private static final String TAG = UnionCwSdk.class.getSimpleName();

    private static UnionCwSdk instance = new UnionCwSdk();

    private UnionCwSdk() {

    }

    /**
     * Each call sets GlobalConfig.channel to changwan, overwriting whatever channel another
     * getInstance set; the last caller wins.
     */
    public synchronized static UnionCwSdk getInstance() {
        if (instance == null) {
            instance = new UnionCwSdk();
        }
	    GlobalConfig.channel = ChannelType.changwan;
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
                    // This listener only decides whether initPlatform runs: 500 and 502 do, others
                    // such as 501 do not. The caller's listener is reached through initPlatform.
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
                // Starts at 0, so an error code outside the listed cases is reported as 0 with the
                // undefined-error text. Example: ERROR_APPID_OAUTH maps to OAUTH_ERR, 101.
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

            // Shares this setter with enterPlatform, so the most recently registered callback
            // receives a platform login.
            AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
                @Override
                public void callback(CwLogin cwLogin) {
                    Logger.i(TAG, cwLogin.toString());
                    if (listener != null) {
                        // Saves openId, username, timestamp 0 and an empty sign before
                        // performLogin; nothing is saved when listener is null.
                        UnionLogin login = new UnionLogin(cwLogin.getOpenId(), cwLogin.getUsername(), 0, "",
                                cwLogin.isStart(), null, null);
                        SessionManager.getInstance().saveLogin(act, login);
                        performLogin(act, login, listener);
                    }
                }
            });
            // A cancel is reported as LOG_CANCEL, whatever code the platform passes.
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
    public void pay(Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        // Reloads the session only when the init flag is unset; the order request is sent in
        // either case.
        if (!isInitSuc()) {
            SessionManager.getInstance().restoreSession(act);
        }

        ApiRequest.pay(act, payInfo, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (listener != null) {
                    // PAY_ORDER_OK is reported as soon as the server call succeeds, before the pay
                    // centre opens and whatever the response type is.
                    listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
                }
                if (response instanceof OrderInfo) {
                    OrderInfo order = (OrderInfo) response;
                    // Runs on whatever thread delivers onSuccess. It passes the server id where
                    // the anzhi channel passes app id and key, and the price truncated to int, so
                    // 6.5 becomes 6.
                    AnzhiPlatform.getInstance().enterPayCenterView(act, payInfo.getServerId(), order.getOrdernum(), (int) payInfo.getPrice());

                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    // The failure text comes from ErrorCode.getTip, not from UnionCode.getReason.
                    listener.callback(UnionCode.PAY_ORDER_ERR, ErrorCode.getTip(errorCode));
                }
            }
        });

    }

    /**
     * Shares setLoginListener with login. A login from the platform view reports here with
     * timestamp and sign, and is saved to the session as login's is.
     */
    @Override
    public void enterPlatform(final Activity act, UnionPlatformListener listener) {
        super.enterPlatform(act, listener);
        if (isInitSuc()) {
            AnzhiPlatform.getInstance().enterCwPlatformView(act);
            if (listener != null) {
                // Registered only when a listener is given; with null the view still opens with no
                // login listener set here.
                AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
                    @Override
                    public void callback(CwLogin cwLogin) {
                        Log.i(TAG, cwLogin.toString());
                        if (listener != null) {
                            // The username is null here. Unlike login, the listener gets onSuccess
                            // directly rather than going through performLogin.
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
    public void logout(Activity act, UnionLogoutListener listener) {
        super.logout(act, listener);
        if (isInitSuc()) {
            if (isInitSuc()) {
                //调用此方法弹出注销通知
                AnzhiPlatform.getInstance().cwLogout(act);
            }
        }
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
        return true;
    }

    private void initPlatform(final Activity act, InitInfo info, final UnionInitListener listener) {
        // Sends the four InitInfo values to initSDK in field order. The flag is true only for
        // CW_SUCCESS, so a failed retry clears an earlier success.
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
                            // Platform codes other than the four listed reach the listener as 0
                            // with the undefined-error text.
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
