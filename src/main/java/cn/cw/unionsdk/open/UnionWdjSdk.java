/*
 * Adapts the union SDK's init, login, pay, logout and platform calls to a channel account and pay
 * library, through one shared instance. init first asks the server for update and config data and
 * stores it with SessionManager. It builds the pay client in initPayment only when the update
 * check reports a retry code, and login, logout and enterPlatform act only after that sets the
 * init flag. pay first books an order with the union server, then returns to the calling thread
 * through a Handler to create and pay the channel order. Results reach the caller through the
 * Union*Listener callbacks as UnionCode values.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.download.ApiRequest;
import cn.cw.unionsdk.download.SessionManager;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.ChannelType;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.OrderInfo;
import cn.cw.unionsdk.util.ErrorCode;
import cn.cw.unionsdk.util.GlobalConfig;
import cn.cw.unionsdk.util.Logger;

import com.brarofen.login.AccountHelper;
import com.brarofen.paydef.LoginCallBack;
import com.brarofen.paydef.MSG;
import com.brarofen.paydef.OrderCallBack;
import com.brarofen.paydef.PayCallBack;
import com.brarofen.paydef.User;
import com.brarofen.paydef.WandouAccount;
import com.brarofen.paydef.WandouOrder;
import com.brarofen.paydef.WandouPay;
import com.brarofen.paysdk.PayConfig;
import com.brarofen.paysdkimpl.WandouPayImpl;

public class UnionWdjSdk extends UnionSdk {
    private static final String TAG = UnionDorrevikSdk.class.getSimpleName();
    /**
     * Sent to the init listener, with UnionCode's reason text for it, once initPayment has built
     * the pay client.
     */
    private static final int INIT_SUCCESS_CODE = 100;
    private static UnionWdjSdk instance = new UnionWdjSdk();
    /**
     * 当前订单对像, 支付前请务必创建该订单对象
     */
    private WandouOrder currentOrder;
    /**
     * Replaced on every successful login and kept static, so it does not depend on the login
     * callback objects; logout here does not clear it.
     */
    static User currentUser;
    /**
     * Null until initPayment builds it; createOrderAndPay calls initPayment again when it is still
     * null.
     */
    private WandouPay wandouPay;

    private UnionWdjSdk() {
    }


    /**
     * Every call, not just the first, sets GlobalConfig.channel to this class's channel type, so
     * fetching the instance is also what selects the active channel.
     */
    public static synchronized UnionWdjSdk getInstance() {
        if (instance == null) {
            instance = new UnionWdjSdk();
            Logger.i(TAG, "getInstance");
        }
        GlobalConfig.channel = ChannelType.wandoujia;
        return instance;
    }

    @Override
    public void init(final Activity act, InitInfo info,
                     final UnionInitListener listener) {
        super.init(act, info, listener);
        ApiRequest.checkUpdate(act, new ResultCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                // A successful response of any other type is dropped, and the caller's listener is
                // never called.
                if (result instanceof InitConfig) {
                    InitConfig initInfo = (InitConfig) result;
                    SessionManager.getInstance().saveInitInfo(act, initInfo);
                    // Payment setup starts only when the update check reports RETRY_CODE_500 or
                    // RETRY_CODE_502; UpdateActivity sends 502 when the user picks a later update.
                    // Every other code is ignored here and never reaches the caller's listener.
                    initWithUpdateCheck(act, new UnionInitListener() {
                        @Override
                        public void callback(int code, String msg) {
                            switch (code) {
                                case UnionCode.RETRY_CODE_500:
                                case UnionCode.RETRY_CODE_502:
                                    initPayment(act, listener);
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
                // An unmatched error code leaves code at 0, so the listener receives 0 and
                // UnionCode's reason for 0.
                int code = 0;
                switch (errorCode) {
                    case ErrorCode.ERROR_NETWORK_DISCONNECT:
                        code = UnionCode.NETWORK_ERR;
                        break;
                    case ErrorCode.ERROR_SERVER:
                    case ErrorCode.ERROR_SERVER_BUSY:
                    case ErrorCode.ERROR_JSON_PARSE:
                        code = UnionCode.SERVER_ERR;
                        break;
                    case ErrorCode.ERROR_APPID_OAUTH:
                        code = UnionCode.OAUTH_ERR;
                        break;
                    default:
                        break;
                }
                listener.callback(code, UnionCode.getReason(code));
            }
        });
    }


    @Override
    public void login(final Activity act, final UnionLoginListener listener) {
        super.login(act, listener);
        // Before a successful init this method does nothing, and the listener is never called.
        if (isInitSuc()) {// 先判断是否初始化成功。
            final WandouAccount account = new AccountHelper();
            account.doLogin(act, new LoginCallBack() {
                @Override
                public void onError(int error_code, String error_msg) {
                    Logger.e(TAG, "Demo中登陆失败:" + error_code + MSG.trans(error_msg));
                    // A user cancel is detected only by comparing the translated message text. It
                    // becomes LOG_CANCEL; any other error passes on the channel's own code and
                    // translated message.
                    if ("用户放弃登录".equals(MSG.trans(error_msg))) {
                        listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
                    } else {
                        listener.onError(error_code, MSG.trans(error_msg));
                    }
                }

                @Override
                public void onSuccess(User user, int location) {
                    // 登陆成功，保存登录信息。

                    Logger.i(TAG, "豌豆荚登录成功:+" + user);
                    currentUser = user;
                    // The union login record takes the uid as a string, the username, nick and
                    // token, and fixed values (0L, an empty string, false) for the remaining
                    // fields.
                    UnionLogin login = new UnionLogin(user.getUid().toString(),
                            user.getUsername(),
                            0L, "", false,
                            user.getNick(),
                            user.getToken());
                    // The login is stored in the session first, then handed to performLogin with
                    // the same listener.
                    SessionManager.getInstance().saveLogin(act, login);
                    performLogin(act, login, listener);
                }
            });
        }
    }

    @Override
    public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
        super.pay(act, payInfo, listener);
        // A Handler created here binds to the Looper of the thread that called pay, so the order
        // is created and paid on that thread whatever thread the server callback uses.
        final Handler handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                OrderInfo info = (OrderInfo) msg.obj;
                createOrderAndPay(act, payInfo, listener, info.getOrdernum());
            }
        };
        ApiRequest.pay(act, payInfo, new ResultCallback() {

            @Override
            public void onSuccess(BaseResponse response) {
                if (response instanceof OrderInfo) {
                    OrderInfo info = (OrderInfo) response;
                    if (listener != null) {
                        // PAY_ORDER_OK means only that the union server created an order; the
                        // channel payment outcome arrives later as PAY_OK, PAY_ERR or EXCEPTION.
                        listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
                    }
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = info;
                    handler.sendMessage(msg);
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
        // The platform is reported as missing only after init, which matches isHasPlatform
        // returning false; before init the listener is not called.
        if (isInitSuc()) {
            if (listener != null) {
                listener.callback(UnionCode.PLATFORM_NON_EXIST, UnionCode.getReason(UnionCode.PLATFORM_NON_EXIST));
            }
        }
    }

    @Override
    public void logout(Activity act, UnionLogoutListener listener) {
        super.logout(act, listener);
        if (isInitSuc()) {
            WandouAccount account = new AccountHelper();
            // A null callback is passed, so the channel logout result is never reported to the
            // caller.
            account.doLogout(act, null);
        }

    }

    @Override
    public boolean isHasPlatform() {
        return false;
    }

    /**
     * 根据初始化信息中的appId和appKey执行授权
     */
    private void initPayment(Activity act, UnionInitListener listener) {
        long appId;
        try {
            // The app id must parse as a long for PayConfig. A value such as "12ab" reports
            // OAUTH_ERR and returns, leaving wandouPay null and the init flag unset.
            appId = Long.parseLong(SessionManager.getInstance().getInitInfo(act).getUnionAppId());
        } catch (NumberFormatException e) {
            Logger.e(TAG, "授权参数不正确。");
            if (listener != null) {
                listener.callback(UnionCode.OAUTH_ERR, UnionCode.getReason(UnionCode.OAUTH_ERR));
            }
            return;
        }
        PayConfig.init(act, appId);
        // The pay client gets the id as the raw string, plus the key and the callback URL, each
        // read again from the stored init info.
        wandouPay = new WandouPayImpl(SessionManager.getInstance().getInitInfo(act).getUnionAppId(),
                SessionManager.getInstance().getInitInfo(act).getUnionAppKey(),
                SessionManager.getInstance().getInitInfo(act).getCallbackUrl());
        // Sets the flag that login, logout and enterPlatform check before they act.
        setInitSuc(true);
        if (listener != null) {
            listener.callback(INIT_SUCCESS_CODE, UnionCode.getReason(INIT_SUCCESS_CODE));
        }
    }

    private void createOrderAndPay(final Activity act, PayInfo payInfo, final UnionPayListener listener, String ordernum) {
        try {
            Float orderPrice = payInfo.getPrice();
            // The price is multiplied by GlobalConfig.BILL_UNIT and rounded to the nearest whole
            // unit, which is the amount the channel order carries.
            currentOrder = new WandouOrder(payInfo.getProductName(), payInfo.getProductDesc(), Math.round(orderPrice * GlobalConfig.BILL_UNIT));
            currentOrder.setOut_trade_no(ordernum);
            // Covers an init that never reached initPayment. No listener is passed, so a failure
            // here is reported only through the exception path below.
            if (wandouPay == null) {
                initPayment(act, null);
            }
            // Two steps: the channel first creates the order, and only its onSuccess pays it,
            // reusing the order object the channel returned.
            wandouPay.createOrder(act, currentOrder, new OrderCallBack() {// 生成一笔订单
                @Override
                public void onError(WandouOrder order) {
                    Logger.i(TAG, "支付结果=" + order.toString());
                    if (listener != null) {
                        listener.callback(UnionCode.PAY_ERR, order.message);
                    }
                }

                @Override
                public void onSuccess(WandouOrder order) {
                    wandouPay.pay(act, order, new PayCallBack() {// 使用生成的订单进行支付
                        @Override
                        public void onSuccess(User user, WandouOrder order) {
                            Logger.i(TAG, "onSuccess:" + order + " status:" + order.status(4L));
                            if (listener != null) {
                                listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
                            }
                        }

                        @Override
                        public void onError(User user, WandouOrder order) {
                            Logger.i(TAG, "onError:" + order);
                            if (listener != null) {
                                listener.callback(UnionCode.PAY_ERR, order.message);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.callback(UnionCode.EXCEPTION, e.getMessage() == null ? "" : e.getMessage());
            }
        }
    }
}
