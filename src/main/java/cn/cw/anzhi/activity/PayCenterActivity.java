/*
 * Runs a recharge screen where a logged-in player picks a payment channel from a list, chooses or
 * types an amount, and submits an order through ApiClient.pay. Two prebuilt panels share one
 * content area: an amount panel for alipay, tenpay and unionpay, and a card panel for the cmcc,
 * ctcc, cucc and jcard prepaid cards. Choosing a channel sets payType, and refreshPayPanel then
 * swaps the panel in and preselects a value based on Constants.PRESET_CHARGE. A confirmation
 * dialog sends amount channels to submitAmountOrder and card channels to submitCardOrder. The
 * server's reply then hands off to a browser activity, the UnionPay plugin, or a card launcher,
 * and card results are reported back to the server.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.adapter.PayTypeAdapter;
import cn.cw.anzhi.api.ApiClient;
import cn.cw.anzhi.api.SessionStore;
import cn.cw.anzhi.base.ActivityTracker;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.PayChannel;
import cn.cw.anzhi.model.PayMethod;
import cn.cw.anzhi.model.PayOrderResponse;
import cn.cw.anzhi.net.ResponseCallback;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.pay.PayCallback;
import cn.cw.anzhi.pay.PayGbkLauncher;
import cn.cw.anzhi.pay.PayLauncher;
import cn.cw.anzhi.pay.PayResponse;
import cn.cw.anzhi.ui.TitleBarView;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.LogUtil;
import cn.cw.anzhi.util.ResourceIds.IdRes;
import cn.cw.anzhi.util.ResourceIds.LayoutRes;
import cn.cw.anzhi.util.ResourceIds.StringRes;
import cn.cw.anzhi.util.StringUtils;

import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心Activity
 */
public class PayCenterActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra keys the caller uses to pass in the custom order info, the server id and a
	 * preset amount.
	 */
	public static final String customInfoKey = "custom_info";
	public static final String serverIdKey = "server_id";
	public static final String chargeKey = "charge";

	private final static int noneCode = -1;
	private final static int twoCode = 2;

	protected final static String TAG = PayCenterActivity.class.getSimpleName();

	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate.
	 */
	private static String payTypeKey = "save_pay_type";
	private static String payBillKey = "save_pay_bill";
	private static String cardNoKey = "save_card_no";
	private static String cardPwdKey = "save_card_pwd";
	private static String positionKey = "save_pay_position";

	public final static Integer[] denomsA = new Integer[] { 10, 30, 50, 100,
			300, 500 }; // 10-500
														// 移动卡
	public final static Integer[] denomsB = new Integer[] { 20, 30, 50, 100,
			300, 500 }; // 20-500
														// 联通卡
	public final static Integer[] denomsC = new Integer[] { 50, 100 }; // 50-100
																		// 电信卡
	public final static Integer[] denomsD = new Integer[] { 5, 10, 20, 30, 50,
			100, 200, 300, 500, 1000, 1500, 2000 }; // 5-2000

	// page title
	private TextView titleTv;
	private Button leftBtn;
	private Button rightBtn;

	private LinearLayout contentLayout;
	// amount
	private RelativeLayout amountPanel;
	private Button payBtn;
	private TextView payIntroTv;

	private RadioButton amountRb1;
	private RadioButton amountRb2;
	private RadioButton amountRb3;
	private RadioButton amountRb4;
	private RadioButton amountRb5;
	private RadioButton amountRb6;
	private RadioButton amountRb7;
	private RadioButton amountRb8;
	private RadioButton amountRb9;
	private RadioButton amountRb10;
	private RadioButton amountRb11;
	private RadioButton amountRb12;
	private TextView rateTv;
	private EditText amountEt;

	// card
	private RelativeLayout cardPanel;
	private EditText cardNoEt;
	private EditText cardPwdEt;
	private Button cardPayBtn;
	private RadioButton cardDenomRb1;
	private RadioButton cardDenomRb2;
	private RadioButton cardDenomRb3;
	private RadioButton cardDenomRb4;
	private RadioButton cardDenomRb5;
	private RadioButton cardDenomRb6;
	private RadioButton cardDenomRb7;
	private RadioButton cardDenomRb8;
	private TextView cardIntroTv;
	private TextView helpTv;
	private TextView cardRateTv;

	// channel
	ListView payTypeList;
	PayTypeAdapter channelAdapter;

	/**
	 * Whole-number amount as text, such as "30"; "0" means no valid amount. buildRateSpan parses
	 * it with Integer.parseInt, and the submit paths parse it with Float.parseFloat, so it must
	 * hold plain digits.
	 */
	private String amountStr = "0";

	/**
	 * Defaults used when nothing was saved. payType decides which panel refreshPayPanel shows.
	 * position is the selected row of payTypeList and is only compared, saved and reselected.
	 */
	PayChannel payType = PayChannel.cmcc;
	int position = 0;
	/**
	 * Amount restored from the saved state; initPayParams uses it only to rebuild the rate text.
	 */
	private String savedPayBill;
	/**
	 * Game order number sent with the next order. It stays "" unless takeOrderNo pops a custom
	 * order or parseCustomInfo stores a raw string, and it keeps its last value once the list runs
	 * out.
	 */
	private String orderNo = "";

	/**
	 * Order numbers taken from the custominfo extra. takeOrderNo consumes them from the front, one
	 * per submitted order.
	 */
	private ArrayList<String> customOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this runs ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉Activity上面的状态栏
		// 登录验证
		if (StringUtils.isEmpty(SessionStore.getAccount(this).getSessionId())) {
			// Setup continues after this dialog is shown. The activity closes only when the user
			// presses the confirm button.
			showDialog(false, 0, "提示", "请先登录账号再操作.", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PayCenterActivity.this.finish();
						}
					}, "", null);
		}
		// 获得保存的数据
		if (savedInstanceState != null) {
			// Restores the channel, the card fields, the amount and the list row. The card fields
			// go into the cardNo and cardPwd fields, and refreshPayPanel later writes them into
			// the edit texts.
			int curType = savedInstanceState.getInt(payTypeKey, 0);
			payType = PayChannel.fromType(curType);
			cardNo = savedInstanceState.getString(cardNoKey);
			cardPwd = savedInstanceState.getString(cardPwdKey);
			savedPayBill = savedInstanceState.getString(payBillKey);
			position = savedInstanceState.getInt(positionKey, 0);
		}
		// The layout must be set before initTitleBar looks up views, and initTitleBar must create
		// every panel view before initPayParams and bindListeners use them.
		setContentView(LayoutRes.pay_center);
		initTitleBar();
		initPayParams();
		bindListeners();
	}

	/**
	 * Adds a 45dp title bar and inflates both payment panels once, detached from any parent.
	 * refreshPayPanel can then move them in and out of contentLayout without inflating them again.
	 */
	protected void initTitleBar() {
		LinearLayout titleLayout = (LinearLayout) findViewById(IdRes.title_layout);
		TitleBarView barView = new TitleBarView(this);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 45.0F));
		barView.setLayoutParams(titleParams);
		titleLayout.addView(barView);
		titleTv = barView.getTitleTv();
		leftBtn = barView.getLeftBtn();
		rightBtn = barView.getRightBtn();
		titleTv.setText("充值中心");
		leftBtn.setText("关闭");
		rightBtn.setText("充值记录");
		titleTv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		contentLayout = (LinearLayout) findViewById(IdRes.content_layout);
		// The amount panel holds twelve amount radios, a free-amount field and the rate line.
		amountPanel = (RelativeLayout) LayoutInflater.from(this).inflate(
				LayoutRes.pay_amount_panel, null, false);
		payBtn = (Button) amountPanel.findViewById(IdRes.pay_btn);
		payIntroTv = (TextView) amountPanel.findViewById(IdRes.pay_intro_tv);
		amountRb1 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb1);
		amountRb2 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb2);
		amountRb3 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb3);
		amountRb4 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb4);
		amountRb5 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb5);
		amountRb6 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb6);
		amountRb7 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb7);
		amountRb8 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb8);
		amountRb9 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb9);
		amountRb10 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb10);
		amountRb11 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb11);
		amountRb12 = (RadioButton) amountPanel.findViewById(IdRes.amount_rb12);
		rateTv = (TextView) amountPanel.findViewById(IdRes.rate_tv);
		amountEt = (EditText) amountPanel.findViewById(IdRes.amount_et);
		// The card panel holds the card number and password fields, eight denomination radios, the
		// intro text, the help link and its own rate line.
		cardPanel = (RelativeLayout) LayoutInflater.from(this).inflate(
				LayoutRes.pay_card_panel, null, false);
		cardNoEt = (EditText) cardPanel.findViewById(IdRes.card_no_et);
		cardPwdEt = (EditText) cardPanel.findViewById(IdRes.card_pwd_et);
		cardPayBtn = (Button) cardPanel.findViewById(IdRes.card_pay_btn);
		cardDenomRb1 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb1);
		cardDenomRb2 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb2);
		cardDenomRb3 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb3);
		cardDenomRb4 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb4);
		cardDenomRb5 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb5);
		cardDenomRb6 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb6);
		cardDenomRb7 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb7);
		cardDenomRb8 = (RadioButton) cardPanel.findViewById(IdRes.card_denom_rb8);
		cardIntroTv = (TextView) cardPanel.findViewById(IdRes.card_intro_tv);
		helpTv = (TextView) cardPanel.findViewById(IdRes.help_tv);
		cardRateTv = (TextView) cardPanel.findViewById(IdRes.card_rate_tv);
		payTypeList = (ListView) findViewById(IdRes.pay_type_list);
		channelAdapter = new PayTypeAdapter(this);
		payTypeList.setAdapter(channelAdapter);
	}

	/**
	 * Reads the preset amount, builds the panel for the current payType, restores any saved amount
	 * and reads the server id and custom order info from the intent.
	 */
	private void initPayParams() {
		customOrders = null;
		if (getIntent() != null) {
			// PRESET_CHARGE is a static shared by every instance and is overwritten each time the
			// activity is created. A missing extra reads as 0.
			Constants.PRESET_CHARGE = getIntent().getIntExtra(chargeKey, 0);
		}
		// A negative preset is treated the same as no preset, so later comparisons only see 0 or a
		// positive amount.
		if (Constants.PRESET_CHARGE <= 0) {
			Constants.PRESET_CHARGE = 0;
		}

		// The panel selects the preset first, so that a saved amount then replaces it.
		refreshPayPanel();
		// Only amountStr and the rate text change here; the radio or text field that
		// refreshPayPanel selected stays as it is. For example, with a saved "100" on alipay, the
		// rate line shows 100 even if the first radio is checked.
		if (!StringUtils.isEmpty(savedPayBill)) {// 恢复保存的金额
			amountStr = savedPayBill;
			switch (payType) {
			case alipay:
			case tenpay:
			case unionpay:
				Spannable netrateSp = buildRateSpan();
				rateTv.setText(netrateSp);
				break;
			case cmcc:
			case ctcc:
			case cucc:
			case jcard:
				Spannable rateSp = buildRateSpan();
				cardRateTv.setText(rateSp);
				break;
			}
		}
		// 帮助
		helpTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

		// The server id is stored even when it is empty, after the dialog has been queued.
		if (getIntent() != null) {
			String serverId = getIntent().getStringExtra(serverIdKey);
			if (StringUtils.isEmpty(serverId)) {
				showDialog(false, 0, "提示", "服务器标识不能为空.", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PayCenterActivity.this.finish();
							}
						}, "", null);
			}
			SessionStore.getChannels().setServerId(serverId);
			// The custom info decides which order numbers takeOrderNo hands out; see
			// parseCustomInfo.
			String customStr = getIntent().getStringExtra(customInfoKey);
			parseCustomInfo(customStr);
		}
	}

	/**
	 * Routes the buttons and the help link to onClick, and each radio group to its own listener.
	 * Each listener keeps only one radio checked by clearing the whole group first.
	 */
	private void bindListeners() {
		rightBtn.setOnClickListener(this);
		cardPayBtn.setOnClickListener(this);
		helpTv.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		cardDenomRb1.setOnClickListener(denomListener);
		cardDenomRb2.setOnClickListener(denomListener);
		cardDenomRb3.setOnClickListener(denomListener);
		cardDenomRb4.setOnClickListener(denomListener);
		cardDenomRb5.setOnClickListener(denomListener);
		cardDenomRb6.setOnClickListener(denomListener);
		cardDenomRb7.setOnClickListener(denomListener);
		cardDenomRb8.setOnClickListener(denomListener);
		amountRb1.setOnClickListener(amountListener);
		amountRb2.setOnClickListener(amountListener);
		amountRb3.setOnClickListener(amountListener);
		amountRb4.setOnClickListener(amountListener);
		amountRb5.setOnClickListener(amountListener);
		amountRb6.setOnClickListener(amountListener);
		amountRb7.setOnClickListener(amountListener);
		amountRb8.setOnClickListener(amountListener);
		amountRb9.setOnClickListener(amountListener);
		amountRb10.setOnClickListener(amountListener);
		amountRb11.setOnClickListener(amountListener);
		amountRb12.setOnClickListener(amountListener);
		leftBtn.setOnClickListener(this);
		// Reacts only when a different row is tapped, so tapping the current row does not rebuild
		// the panel or reset the amount.
		payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (PayCenterActivity.this.position != position) {
					channelAdapter.setSelectedPosition(position);
					// Rows after index 4 switch the list to always scroll to its end; earlier rows
					// turn that off.
					if (position > 4) {
						payTypeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					} else {
						payTypeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
					PayCenterActivity.this.position = position;
					// Maps the adapter's channel for the row onto payType. Switching to cmcc, ctcc
					// or cucc empties the stored card number and password before refreshPayPanel
					// copies them into the fields, while jcard keeps them.
					switch (channelAdapter.getPayType(position)) {
					case alipay:
						payType = PayChannel.alipay;
						break;
					case tenpay:
						payType = PayChannel.tenpay;
						break;
					case cmcc:
						payType = PayChannel.cmcc;
						cardNo = "";
						cardPwd = "";
						break;
					case ctcc:
						payType = PayChannel.ctcc;
						cardNo = "";
						cardPwd = "";
						break;
					case cucc:
						payType = PayChannel.cucc;
						cardNo = "";
						cardPwd = "";
						break;
					case jcard:
						payType = PayChannel.jcard;
						break;
					case unionpay:
						payType = PayChannel.unionpay;
						break;
					}
					refreshPayPanel();
				}
			}
		});
	}

	/**
	 * The amount watcher is attached here rather than in onCreate, so the setText calls made while
	 * the panels are first built do not reach it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		amountEt.addTextChangedListener(amountWatcher);
		// Reselects the saved row in both the adapter and the list after a restore or a return to
		// this screen.
		channelAdapter.setSelectedPosition(position);
		payTypeList.setSelection(position);
	}

	/**
	 * Both pay buttons share one path. The card button first checks the card number, password and
	 * session, and the amount button rejects amountStr "0". Both then show the same confirmation
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(cardPayBtn) || v.equals(payBtn)) {
			if (v.equals(cardPayBtn)) {
				String cardNo = cardNoEt.getText().toString();
				String cardPwd = cardPwdEt.getText().toString();
				if (StringUtils.isEmpty(cardNo)) {
					showMessage("请输入卡号.");
					return;
				}
				if (StringUtils.isEmpty(cardPwd)) {
					showMessage("请输入密码.");
					return;
				}
				String sessionId = SessionStore.getAccount(this).getSessionId();
				if (StringUtils.isEmpty(sessionId)) {
					showMessage("请先登录游戏再操作.");
					return;
				}
			} else {
				// Clearing focus on the amount field ends editing before amountStr is checked.
				amountEt.clearFocus();
				if ("0".equals(amountStr)) {
					showToast("请输入有效金额（1-99999）！");
					return;
				}
			}

			// Preview of what the player receives: the amount times the init rate, truncated to an
			// int, followed by the currency name. For example, "30" with rate 10 gives "300" plus
			// the name.
			String subjectTip = (int) (Float.parseFloat(amountStr)
					* SessionStore.getInitInfo(this).getRate())
					+ SessionStore.getInitInfo(this).getCurrencyName();
			showDialog(0, "确认您的购买",
					getResources().getString(StringRes.pay_confirm_format, amountStr, subjectTip),
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Amount-panel channels go to submitAmountOrder. Card channels go to
							// submitCardOrder, which also sends the card number and password.
							switch (payType) {
							case alipay:
							case tenpay:
							case unionpay:
								submitAmountOrder();
								break;
							case cmcc:
							case ctcc:
							case cucc:
							case jcard:
								submitCardOrder();
								break;
							}
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			// Any other view is the record button, the close button or the help link.
			if (v.equals(rightBtn)) {
				if (StringUtils.isEmpty(SessionStore.getAccount(this).getSessionId())) {
					showMessage("请先登录账号再操作.");
				} else {
					Intent recordIntent = new Intent(this,
							PayRecordActivity.class);
					startActivity(recordIntent);
				}
			} else if (v.equals(leftBtn)) {
				finish();
			} else if (v.equals(helpTv)) {
				// Picks help text for the current card channel. unionpay gets only a title, and
				// the amount channels keep the empty title and text.
				String title = "";
				String text = "";
				switch (payType) {
				case cmcc:
					title = "中国移动充值卡";
					text = "（1）支持使用序列号为17位、密码18位阿拉伯数字的“中国移动”充值卡充值\n"
							+ "（2）目前只支持10元、30元、50元、100元、300元以及500元面额的移动充值卡\n"
							+ "（3）同时支持【浙江：卡号10位密码8位】【福建：卡号16位密码17位】【广东：卡号17位密码18位】【辽宁：卡号16位密码21位】四省地方中国移动充值卡充值，其他暂不支持\n"
							+ "（4）卡内金额将一次全额扣除，请务必使用与您持有面额相同的移动充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
							+ "（5）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
							+ "（6）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
							+ "（7）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
					break;
				case ctcc:
					title = "中国电信充值卡";
					text = "（1）支持使用序列号为19位、密码18位阿拉伯数字，卡号第四位为1（全国卡）或2（广东卡）的中国电信11888充值卡\n"
							+ "（2）目前只支持50元和100元面额的电信充值卡\n"
							+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的电信充值卡，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
							+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
							+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
							+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
					break;
				case cucc:
					title = "中国联通一卡付";
					text = "（1）支持使用序列号为15位、密码19位阿拉伯数字的“中国联通”全国充值卡\n"
							+ "（2）目前只支持20元、30元、50元、100元、300元以及500元面额的联通一卡付\n"
							+ "（3）卡内金额将一次全额扣除，请务必使用与您持有面额相同的联通一卡付，否则可能会导致支付不成功或支付金额丢失，我们无法帮您找回\n"
							+ "（4）请仔细核对您的充值卡序列号和密码，如因为错误输入而导致您充值卡失效，我们会尽力帮您找回，但仍存在无法找回的可能\n"
							+ "（5）请您注意，系统目前不支持任何面额的彩铃充值卡和短信充值卡，请您切勿使用相关卡片充值，以免给您带来损失\n"
							+ "（6）由于网络情况，您的充值可能有些许延迟，一般将于1-30分钟内兑换成功，如超过30分钟仍然未兑换成功，请您联系在线客服。感谢您对我们的支持和理解。";
					break;
				case jcard:
					title = "骏网一卡通";
					text = "（1）本充值仅支持官方正式的骏网卡。\n"
							+ "（2）卡号、密码都是16位的阿拉伯数字。\n"
							+ "（3）充值金额必须与卡面金额保持一致，否则可能导致支付失败及财产损失。\n"
							+ "（4）不能使用特定游戏专属充值卡支付。 特定游戏包括大唐风云、传说、蜗牛、猫扑一卡通、九鼎、雅典娜、山河等游戏。";
					break;
				case unionpay:
					title = "银联卡";
					break;
				}
				showDialog(0, title, text, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "", null);
			}
		}
	}

	/**
	 * The three intro methods for the amount channels differ only in the channel name string. Each
	 * writes the intro and then preselects an amount from the preset.
	 */
	@SuppressWarnings("deprecation")
	private void showTenpayIntro() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_tenpay);
		setPayIntro(selPayType);
		selectPresetAmount();
	}

	@SuppressWarnings("deprecation")
	private void showAlipayIntro() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_alipay);
		setPayIntro(selPayType);
		selectPresetAmount();
	}

	@SuppressWarnings("deprecation")
	private void showUnionpayIntro() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_unionpay);
		setPayIntro(selPayType);
		selectPresetAmount();
	}

	/**
	 * Fills the intro format with the channel name and colors that name black. The span covers the
	 * first place the name occurs in the formatted text.
	 */
	private void setPayIntro(String selPayType) {
		String intro = getResources().getString(StringRes.pay_intro_format, selPayType);
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		payIntroTv.setText(rateSp);
	}

	/**
	 * Checks the amount radio whose label equals Constants.PRESET_CHARGE, with a preset of 0
	 * choosing the first radio. If no radio matches, the preset is typed into the amount field
	 * instead. All radios are unchecked first, and the method always returns true.
	 */
	@SuppressWarnings("deprecation")
	private boolean selectPresetAmount() {
		clearAmountChecks(false);
		if (Constants.PRESET_CHARGE == 0
				|| Constants.PRESET_CHARGE == parseRadioAmount(amountRb1)) {
			// The first five matches also empty the amount field, so a typed amount does not stay
			// beside the checked radio.
			amountEt.setText("");
			amountRb1.setChecked(true);
			onDenomChecked(amountRb1);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb2)) {
			amountEt.setText("");
			amountRb2.setChecked(true);
			onDenomChecked(amountRb2);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb3)) {
			amountEt.setText("");
			amountRb3.setChecked(true);
			onDenomChecked(amountRb3);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb4)) {
			amountEt.setText("");
			amountRb4.setChecked(true);
			onDenomChecked(amountRb4);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb5)) {
			amountEt.setText("");
			amountRb5.setChecked(true);
			onDenomChecked(amountRb5);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb6)) {
			amountRb6.setChecked(true);
			onDenomChecked(amountRb6);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb7)) {
			amountRb7.setChecked(true);
			onDenomChecked(amountRb7);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb8)) {
			amountRb8.setChecked(true);
			onDenomChecked(amountRb8);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb9)) {
			amountRb9.setChecked(true);
			onDenomChecked(amountRb9);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb10)) {
			amountRb10.setChecked(true);
			onDenomChecked(amountRb10);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb11)) {
			amountRb11.setChecked(true);
			onDenomChecked(amountRb11);
		} else if (Constants.PRESET_CHARGE == parseRadioAmount(amountRb12)) {
			amountRb12.setChecked(true);
			onDenomChecked(amountRb12);
		} else {
			// 直接输入金额模式
			amountEt.setText(String.valueOf(Constants.PRESET_CHARGE));
			// While the panel is first built the watcher is not attached yet, so amountStr and the
			// rate line must be set here directly. Later rebuilds also fire the watcher, which
			// parses the same number.
			amountStr = String.valueOf(Constants.PRESET_CHARGE);
			Spannable netrateSp = buildRateSpan();
			rateTv.setText(netrateSp);
		}
		return true;
	}

	/**
	 * The telecom card offers only 50 and 100. Radios 3 to 8 are made INVISIBLE, so they keep
	 * their layout space, and the ctcc checks in selectDenomByAmount never reach them.
	 */
	@SuppressWarnings("deprecation")
	private void showCtccDenoms() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_ctcc);
		setCardIntro(selPayType);
		cardDenomRb1.setText("50元");
		cardDenomRb2.setText("100元");
		cardDenomRb3.setVisibility(View.INVISIBLE);
		cardDenomRb4.setVisibility(View.INVISIBLE);
		cardDenomRb5.setVisibility(View.INVISIBLE);
		cardDenomRb6.setVisibility(View.INVISIBLE);
		cardDenomRb7.setVisibility(View.INVISIBLE);
		cardDenomRb8.setVisibility(View.INVISIBLE);
		selectDenomByAmount();
	}

	private void setCardIntro(String selPayType) {
		String intro = getResources().getString(StringRes.pay_intro_format, selPayType);
		int start = intro.indexOf(selPayType);
		int end = start + selPayType.length();
		Spannable rateSp = new SpannableString(intro);
		rateSp.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardIntroTv.setText(rateSp);
	}

	/**
	 * The cucc and cmcc setups show radios 3 to 6 again because ctcc may have hidden them. Radios
	 * 7 and 8 stay hidden, which is why selectDenomByAmount keeps these two channels away from
	 * them.
	 */
	@SuppressWarnings("deprecation")
	private void showCuccDenoms() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_cucc);
		setCardIntro(selPayType);
		cardDenomRb1.setText("20元");
		cardDenomRb2.setText("30元");
		cardDenomRb3.setText("50元");
		cardDenomRb4.setText("100元");
		cardDenomRb5.setText("300元");
		cardDenomRb6.setText("500元");
		cardDenomRb3.setVisibility(View.VISIBLE);
		cardDenomRb4.setVisibility(View.VISIBLE);
		cardDenomRb5.setVisibility(View.VISIBLE);
		cardDenomRb6.setVisibility(View.VISIBLE);
		cardDenomRb7.setVisibility(View.INVISIBLE);
		cardDenomRb8.setVisibility(View.INVISIBLE);
		selectDenomByAmount();
	}

	@SuppressWarnings("deprecation")
	private void showCmccDenoms() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_cmcc);
		setCardIntro(selPayType);
		cardDenomRb1.setText("10元");
		cardDenomRb2.setText("30元");
		cardDenomRb3.setText("50元");
		cardDenomRb4.setText("100元");
		cardDenomRb5.setText("300元");
		cardDenomRb6.setText("500元");
		cardDenomRb3.setVisibility(View.VISIBLE);
		cardDenomRb4.setVisibility(View.VISIBLE);
		cardDenomRb5.setVisibility(View.VISIBLE);
		cardDenomRb6.setVisibility(View.VISIBLE);
		cardDenomRb7.setVisibility(View.INVISIBLE);
		cardDenomRb8.setVisibility(View.INVISIBLE);
		selectDenomByAmount();
	}

	/**
	 * jcard is the only channel that shows all eight denominations: 10, 15, 20, 30, 50, 100, 500
	 * and 1000.
	 */
	@SuppressWarnings("deprecation")
	private void showJcardDenoms() {
		resetPayState();
		String selPayType = getResources().getString(StringRes.pay_type_jcard);
		setCardIntro(selPayType);
		cardDenomRb1.setText("10元");
		cardDenomRb2.setText("15元");
		cardDenomRb3.setText("20元");
		cardDenomRb4.setText("30元");
		cardDenomRb5.setText("50元");
		cardDenomRb6.setText("100元");
		cardDenomRb7.setText("500元");
		cardDenomRb8.setText("1000元");
		cardDenomRb3.setVisibility(View.VISIBLE);
		cardDenomRb4.setVisibility(View.VISIBLE);
		cardDenomRb5.setVisibility(View.VISIBLE);
		cardDenomRb6.setVisibility(View.VISIBLE);
		cardDenomRb7.setVisibility(View.VISIBLE);
		cardDenomRb8.setVisibility(View.VISIBLE);
		selectDenomByAmount();
	}

	/**
	 * Walks the visible labels in rising order and checks the first one the preset fits into,
	 * falling back to the largest one allowed for the channel. For example, cmcc with 40 skips 10
	 * and 30 and picks 50; cmcc with 1000 picks 500; ctcc with 80 picks 100; jcard with 12 picks
	 * 15; jcard with 800 picks 1000. A preset of 0 always picks the first radio, and the method
	 * always returns true.
	 */
	@SuppressWarnings("deprecation")
	private boolean selectDenomByAmount() {
		// 选中不小于充值金额的最小面额
		if (Constants.PRESET_CHARGE <= parseRadioAmount(cardDenomRb1)) {
			clearDenomChecks(false);
			cardDenomRb1.setChecked(true);
			onDenomChecked(cardDenomRb1);
		} else if (!PayChannel.ctcc.equals(payType)
				&& Constants.PRESET_CHARGE > parseRadioAmount(cardDenomRb2)) {
			if (Constants.PRESET_CHARGE <= parseRadioAmount(cardDenomRb3)) {
				clearDenomChecks(false);
				cardDenomRb3.setChecked(true);
				onDenomChecked(cardDenomRb3);
			} else if (Constants.PRESET_CHARGE <= parseRadioAmount(cardDenomRb4)) {
				clearDenomChecks(false);
				cardDenomRb4.setChecked(true);
				onDenomChecked(cardDenomRb4);
			} else if (Constants.PRESET_CHARGE <= parseRadioAmount(cardDenomRb5)) {
				clearDenomChecks(false);
				cardDenomRb5.setChecked(true);
				onDenomChecked(cardDenomRb5);
			} else if ((!PayChannel.cmcc.equals(payType) && !PayChannel.cucc
					.equals(payType))
					&& Constants.PRESET_CHARGE > parseRadioAmount(cardDenomRb6)) {
				// Only jcard reaches this branch, which chooses 500 or 1000 for presets above 100.
				if (Constants.PRESET_CHARGE <= parseRadioAmount(cardDenomRb7)) {
					clearDenomChecks(false);
					cardDenomRb7.setChecked(true);
					onDenomChecked(cardDenomRb7);
				} else {
					clearDenomChecks(false);
					cardDenomRb8.setChecked(true);
					onDenomChecked(cardDenomRb8);
				}
			} else {
				clearDenomChecks(false);
				cardDenomRb6.setChecked(true);
				onDenomChecked(cardDenomRb6);
			}
		} else {
			// Reached when the preset is above the first label but at most the second, or for any
			// preset above the first label on ctcc.
			clearDenomChecks(false);
			cardDenomRb2.setChecked(true);
			onDenomChecked(cardDenomRb2);
		}
		return true;
	}

	/**
	 * 支付宝/财付通/银联提交订单
	 */
	final void submitAmountOrder() {
		// The progress indicator is dismissed in both callbacks below.
		showProgress("支付请求中...");
		// Subject text sent with the order, computed the same way as the confirmation preview.
		String subject = (int) (Float.parseFloat(amountStr) * SessionStore
				.getInitInfo(this).getRate())
				+ SessionStore.getInitInfo(this).getCurrencyName();
		// Amount channels send empty card number and password. takeOrderNo runs once per
		// submission, so each order takes the next custom order number.
		ApiClient
				.pay(PayCenterActivity.this,
						SessionStore.getAccount(PayCenterActivity.this)
								.getUid(),
						SessionStore.getAccount(PayCenterActivity.this)
								.getSessionId(),
						payType, subject, SessionStore.getChannels()
								.getServerId(), amountStr, "", "", takeOrderNo(),
						new ResponseCallback() {

							@Override
							public void onSuccess(BaseResponse response) {
								dismissProgress();
								// unionpay does not call ActivityTracker.onPayFinished at this
								// point. For that channel it is called from onActivityResult once
								// the plugin returns.
								if (!PayChannel.unionpay.equals(payType)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ActivityTracker.onPayFinished();
										}
									});
								}
								// Copies the server's URL, parameters, callback, order number and
								// method into the intent for the browser-style alipay and tenpay
								// screens. unionpay uses only the order number.
								if (response instanceof PayOrderResponse) {
									PayOrderResponse pay = (PayOrderResponse) response;
									Intent urlIntent = new Intent();
									urlIntent.putExtra("url", pay.getUrl());
									urlIntent.putExtra("param", pay.getParameter());
									urlIntent.putExtra("callback", pay.getCallback());
									urlIntent.putExtra("orderno", pay.getOrderNum());
									urlIntent.putExtra("method", pay.getMethod());
									if (PayChannel.alipay.equals(payType)) {
										urlIntent.setClass(PayCenterActivity.this,
												AliPayActivity.class);
										PayCenterActivity.this
												.startActivity(urlIntent);
									}else if (PayChannel.tenpay.equals(payType)) {
										urlIntent.setClass(PayCenterActivity.this,
												TenpayActivity.class);
										PayCenterActivity.this
												.startActivity(urlIntent);
									} else if (PayChannel.unionpay.equals(payType)) {
										LogUtil.info(TAG, "unionpay="+pay.getOrderNum());
										startUnionPay(pay.getOrderNum());
									}
								}
							}

							@Override
							public void onError(int errorCode, String msg) {
								dismissProgress();
								// A channel error is shown with the current channel's name filled
								// into its message; every other code goes to showErrorCode.
								if (ErrorCodes.PAY_CHANNEL_ERROR == errorCode) {
									showMessage(String.format(
											ErrorCodes.getErrorMessage(ErrorCodes.PAY_CHANNEL_ERROR),
											PayChannel.getChannelName(payType)));
								} else {
									showErrorCode(errorCode);
								}
							}
						});
	}

	/**
	 * 充值卡提交订单，成功后按返回的支付方式继续支付
	 */
	final void submitCardOrder() {
		// The card values are read when the order is submitted, not when the confirm dialog was
		// opened.
		final String cardNo = cardNoEt.getText().toString();
		final String cardPwd = cardPwdEt.getText().toString();
		showProgress("支付请求中...");
		String subject = (int) (Float.parseFloat(amountStr) * SessionStore
				.getInitInfo(this).getRate())
				+ SessionStore.getInitInfo(this).getCurrencyName();
		// Same request as submitAmountOrder, with the card number and password added.
		ApiClient
				.pay(PayCenterActivity.this,
						SessionStore.getAccount(PayCenterActivity.this)
								.getUid(),
						SessionStore.getAccount(PayCenterActivity.this)
								.getSessionId(),
						payType, subject, SessionStore.getChannels()
								.getServerId(), amountStr, cardNo, cardPwd,
						takeOrderNo(),
						new ResponseCallback() {
							@Override
							public void onSuccess(BaseResponse response) {
								// The progress indicator stays up on success; the callbacks in
								// payShenzhoufu or payYeepay dismiss it.
								if (response instanceof PayOrderResponse) {
									PayOrderResponse order = (PayOrderResponse) response;
									// The partner field in the order reply decides which card
									// launcher finishes the payment.
									switch (PayMethod.fromPartner(order
											.getPayPartner())) {
									case shenzhoufu:
										payShenzhoufu(order);
										break;
									case yeepay:
										payYeepay(order);
										break;
									}
								}
							}

							@Override
							public void onError(int errorCode, String msg) {
								dismissProgress();
								showErrorCode(errorCode);
							}
						});
	}

	@Deprecated
	private void resetPayState() {
	}

	/**
	 * Keeps one denomination checked: unchecks all eight radios, checks the tapped one and updates
	 * amountStr from its label.
	 */
	private OnClickListener denomListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clearDenomChecks(false);

			if (v.equals(cardDenomRb1)) {
				cardDenomRb1.setChecked(true);
				onDenomChecked(cardDenomRb1);
			} else if (v.equals(cardDenomRb2)) {
				cardDenomRb2.setChecked(true);
				onDenomChecked(cardDenomRb2);
			} else if (v.equals(cardDenomRb3)) {
				cardDenomRb3.setChecked(true);
				onDenomChecked(cardDenomRb3);
			} else if (v.equals(cardDenomRb4)) {
				cardDenomRb4.setChecked(true);
				onDenomChecked(cardDenomRb4);
			} else if (v.equals(cardDenomRb5)) {
				cardDenomRb5.setChecked(true);
				onDenomChecked(cardDenomRb5);
			} else if (v.equals(cardDenomRb6)) {
				cardDenomRb6.setChecked(true);
				onDenomChecked(cardDenomRb6);
			} else if (v.equals(cardDenomRb7)) {
				cardDenomRb7.setChecked(true);
				onDenomChecked(cardDenomRb7);
			} else if (v.equals(cardDenomRb8)) {
				cardDenomRb8.setChecked(true);
				onDenomChecked(cardDenomRb8);
			}
		}
	};

	/**
	 * Clears the typed amount before checking the tapped radio. Once onResume has attached the
	 * watcher, that setText sets amountStr to "0" and unchecks the radios, so the check and
	 * onDenomChecked must come after it to win.
	 */
	private OnClickListener amountListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			amountEt.setText("");
			amountEt.clearFocus();
			clearAmountChecks(false);

			if (v.equals(amountRb1)) {
				amountRb1.setChecked(true);
				onDenomChecked(amountRb1);
			} else if (v.equals(amountRb2)) {
				amountRb2.setChecked(true);
				onDenomChecked(amountRb2);
			} else if (v.equals(amountRb3)) {
				amountRb3.setChecked(true);
				onDenomChecked(amountRb3);
			} else if (v.equals(amountRb4)) {
				amountRb4.setChecked(true);
				onDenomChecked(amountRb4);
			} else if (v.equals(amountRb5)) {
				amountRb5.setChecked(true);
				onDenomChecked(amountRb5);
			} else if (v.equals(amountRb6)) {
				amountRb6.setChecked(true);
				onDenomChecked(amountRb6);
			} else if (v.equals(amountRb7)) {
				amountRb7.setChecked(true);
				onDenomChecked(amountRb7);
			} else if (v.equals(amountRb8)) {
				amountRb8.setChecked(true);
				onDenomChecked(amountRb8);
			} else if (v.equals(amountRb9)) {
				amountRb9.setChecked(true);
				onDenomChecked(amountRb9);
			} else if (v.equals(amountRb10)) {
				amountRb10.setChecked(true);
				onDenomChecked(amountRb10);
			} else if (v.equals(amountRb11)) {
				amountRb11.setChecked(true);
				onDenomChecked(amountRb11);
			} else if (v.equals(amountRb12)) {
				amountRb12.setChecked(true);
				onDenomChecked(amountRb12);
			}
		}
	};

	/**
	 * The flag decides whether the first radio ends up checked, and all others are always
	 * unchecked. Every call in this class passes false.
	 */
	private void clearAmountChecks(boolean firstChecked) {
		if (firstChecked) {
			amountRb1.setChecked(true);
		} else {
			amountRb1.setChecked(false);
		}
		amountRb2.setChecked(false);
		amountRb3.setChecked(false);
		amountRb4.setChecked(false);
		amountRb5.setChecked(false);
		amountRb6.setChecked(false);
		amountRb7.setChecked(false);
		amountRb8.setChecked(false);
		amountRb9.setChecked(false);
		amountRb10.setChecked(false);
		amountRb11.setChecked(false);
		amountRb12.setChecked(false);
	}

	/**
	 * Shows the panel for payType in contentLayout and runs that channel's setup. Card channels
	 * then copy the stored cardNo and cardPwd into the fields, after the denominations are set.
	 */
	@SuppressWarnings("deprecation")
	final void refreshPayPanel() {
		switch (payType) {
		case alipay:
			// Each case removes the current panel before adding another, since a view can only be
			// attached to one parent.
			contentLayout.removeAllViews();
			contentLayout.addView(amountPanel);
			showAlipayIntro();
			break;
		case tenpay:
			contentLayout.removeAllViews();
			contentLayout.addView(amountPanel);
			showTenpayIntro();
			break;
		case cmcc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCmccDenoms();
			cardNoEt.setText(cardNo);
			cardPwdEt.setText(cardPwd);
			break;
		case ctcc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCtccDenoms();
			cardNoEt.setText(cardNo);
			cardPwdEt.setText(cardPwd);
			break;
		case cucc:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCuccDenoms();
			cardNoEt.setText(cardNo);
			cardPwdEt.setText(cardPwd);
			break;
		case jcard:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showJcardDenoms();
			cardNoEt.setText(cardNo);
			cardPwdEt.setText(cardPwd);
			break;
		case unionpay:
			contentLayout.removeAllViews();
			contentLayout.addView(amountPanel);
			showUnionpayIntro();
			break;
		// Any other channel value falls back to the cmcc card panel, without copying card fields.
		default:
			contentLayout.removeAllViews();
			contentLayout.addView(cardPanel);
			showCmccDenoms();
			break;
		}
	}

	/**
	 * Same rule as clearAmountChecks, applied to the eight denomination radios.
	 */
	private void clearDenomChecks(boolean firstChecked) {
		if (firstChecked) {
			cardDenomRb1.setChecked(true);
		} else {
			cardDenomRb1.setChecked(false);
		}
		cardDenomRb2.setChecked(false);
		cardDenomRb3.setChecked(false);
		cardDenomRb4.setChecked(false);
		cardDenomRb5.setChecked(false);
		cardDenomRb6.setChecked(false);
		cardDenomRb7.setChecked(false);
		cardDenomRb8.setChecked(false);
	}

	/**
	 * Takes the number before "元" in the radio label as amountStr, so "100元" gives "100". It then
	 * rebuilds the rate line of whichever panel payType uses.
	 */
	private void onDenomChecked(RadioButton checkRb) {
		String[] strs = checkRb.getText().toString().split("元");
		if (strs != null && strs.length > 0) {
			amountStr = strs[0];
		} else {
			amountStr = "0";
		}
		switch (payType) {
		case alipay:
		case tenpay:
		case unionpay:
			Spannable netrateSp = buildRateSpan();
			rateTv.setText(netrateSp);
			break;
		case cmcc:
		case ctcc:
		case cucc:
		case jcard:
			Spannable rateSp = buildRateSpan();
			cardRateTv.setText(rateSp);
			break;
		}
	}

	/**
	 * Saves the channel as its int type, the card fields as they are currently typed, amountStr
	 * and the selected list row. onCreate reads these back under the same keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(payTypeKey, payType.getType());
		String cardNo = cardNoEt.getText().toString();
		String cardPwd = cardPwdEt.getText().toString();
		outState.putString(cardNoKey, cardNo);
		outState.putString(cardPwdKey, cardPwd);
		outState.putString(payBillKey, amountStr);
		outState.putInt(positionKey, position);
	}

	/**
	 * Holds the card number and password between a restore or channel switch and the next
	 * refreshPayPanel, which writes them into the edit texts.
	 */
	String cardNo;
	String cardPwd;

	/**
	 * Keeps amountStr in step with the typed amount. Any input beginning with "0" is wiped, and
	 * typing a number unchecks all amount radios.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String amount = amountEt.getText().toString();
			// Clearing the field fires this watcher again with empty text. That text does not
			// start with "0", fails to parse and leaves amountStr "0", so typing "0" or "05" ends
			// as an empty field with no valid amount.
			if (amount.startsWith("0")) {
				amountEt.setText("");
			} else {
				clearAmountChecks(false);
				int money = 0;
				// Text that does not parse, such as an empty field, gives 0, and the pay button
				// then rejects it.
				try {
					money = Integer.parseInt(amount);
				} catch (Exception e) {
				}
				amountStr = String.valueOf(money);
				Spannable rateSp = buildRateSpan();
				rateTv.setText(rateSp);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Reads the number from a label such as "30元", giving 30. If the label does not parse, the
	 * failure is logged and 0 is returned.
	 */
	private int parseRadioAmount(RadioButton radioButton) {
		String str = radioButton.getText().toString();
		int charge=0;
		try {
			charge = Integer.parseInt(str.replace("元", ""));
		} catch (Exception e) {
			LogUtil.info(TAG, "按钮获取金额失败。");
		}
		return charge;
	}

	/**
	 * Builds the rate line for amountStr and colors the converted amount red. For example, amount
	 * "50" with rate 10 gives rate "500", and the span covers the first "500" in the formatted
	 * text.
	 */
	private Spannable buildRateSpan() {
		String rate = String.valueOf((int) (Integer.parseInt(amountStr) * SessionStore
				.getInitInfo(this).getRate()));
		String str = getResources().getString(StringRes.pay_rate_format, amountStr,
				rate, SessionStore.getInitInfo(this).getCurrencyName());
		int start = str.indexOf(rate);
		Spannable rateSp = new SpannableString(str);
		rateSp.setSpan(new ForegroundColorSpan(Color.RED), start,
				start + rate.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return rateSp;
	}

	// 取出下一个游戏订单号，并通知支付监听
	private String takeOrderNo() {
		// Pops the front custom order, so with custominfo "a,b" the first order gets "a" and the
		// second "b". A third order reuses "b", because orderNo keeps its last value once the list
		// is empty.
		if (customOrders != null && !customOrders.isEmpty()) {
			orderNo = customOrders.remove(0);
			LogUtil.info(TAG, "获得游戏定单="+orderNo);
		}
		// The registered pay listener, if any, gets the order number before the request is sent.
		if (AnzhiPlatform.getInstance().getPayListener()!=null) {
			AnzhiPlatform.getInstance().getPayListener().callback(orderNo);
		}
		return orderNo;
	}

	/**
	 * Expects JSON whose "custominfo" value is a comma-separated list of order numbers, for
	 * example {"custominfo":"a,b"} gives ["a","b"]. Text that is not valid JSON, or JSON without
	 * that key, becomes the single orderNo. Empty input leaves both alone.
	 */
	private void parseCustomInfo(String customStr) {
		if(!StringUtils.isEmpty(customStr)){
			try {
				String[] customArr=new JSONObject(customStr).getString("custominfo").split(",");
				List<String> customs = Arrays.asList(customArr);
				customOrders = new ArrayList<String>();
				customOrders.addAll(customs);
				LogUtil.info(TAG, "定单个数="+customOrders.size());
			} catch (JSONException e) {
				LogUtil.info(TAG, "充值自定义字段="+customStr);
				// In this case customOrders stays null, so takeOrderNo returns this same string
				// for every order.
				orderNo = customStr;
			}
		}
	}

	/**
	 * Handles the result the UnionPay plugin returns: its "pay_result" extra is shown as a toast,
	 * and the pay flow is then marked finished. A result without data is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			// Any value other than success, fail or cancel shows an empty toast.
			showToast(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActivityTracker.onPayFinished();
				}
			});
		}
	}

	/**
	 * Posts to the UI thread because card launcher callbacks may arrive elsewhere. The pay flow is
	 * marked finished only when the user closes this dialog.
	 */
	private void showSubmitSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(false, 0, "提交成功", "预计到账时间1-5分钟\n如果长时间没到账，请致电客服020-55550100",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ActivityTracker.onPayFinished();
							}
						}, "", null);
			}
		});
	}

	// 启动银联支付控件
	private void startUnionPay(final String ordernum) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The plugin's return codes 2 and -1 lead to the install prompt; any other code
				// needs no further action here.
				int ret = UPPayAssistEx.startPay(PayCenterActivity.this, null, null, ordernum, "00");
				if (ret == 2 || ret == -1) {
					Log.e(TAG, " plugin not found or need upgrade!!!");
					AlertDialog.Builder builder = new AlertDialog.Builder(PayCenterActivity.this);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					// The negative button, labelled confirm, starts the plugin install; the
					// positive button, labelled cancel, only closes the dialog.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							UPPayAssistEx
									.installUPPayPlugin(PayCenterActivity.this);
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * 神州付支付
	 */
	private void payShenzhoufu(final PayOrderResponse order) {
		// Finishes a shenzhoufu card order. The launcher reports an Integer status code, which is
		// shown to the user and sent back to the server.
		PayLauncher.launch(PayCenterActivity.this, order, new PayCallback() {
			@Override
			public void onSuccess(Object obj) {
				// Non-Integer results are ignored, and the progress indicator stays up.
				if (obj instanceof Integer) {
					dismissProgress();
					Integer ret = (Integer) obj;
					// 200 counts as success. Other codes show a generic message when the error
					// table has no specific text for them, and otherwise the specific reason.
					if (200 == ret.intValue()) {
						showSubmitSuccess();
					} else if (cn.cw.anzhi.pay.ErrorCodes.DEFAULT_MESSAGE.equals(cn.cw.anzhi.pay.ErrorCodes
							.getErrorMessage(ret))) {
						showMessage("支付失败,请稍后重试.");
					} else {
						showMessage("支付失败(原因:"
								+ cn.cw.anzhi.pay.ErrorCodes
										.getErrorMessage(ret.intValue()) + ").");
					}
					// The status code is reported for every Integer result, whether it succeeded
					// or failed. The report's own response is ignored.
					ApiClient.reportPayResult(PayCenterActivity.this,
							SessionStore.getAccount(PayCenterActivity.this)
									.getUid(), SessionStore.getAccount(
									PayCenterActivity.this).getSessionId(),
							SessionStore.getChannels().getServerId(),
							order.getOrderNum(), String.valueOf(ret),
							new ResponseCallback() {
								@Override
								public void onSuccess(BaseResponse response) {
								}

								@Override
								public void onError(int errorCode, String msg) {
								}
							});
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				dismissProgress();
				showErrorCode(errorCode);
			}
		});
	}

	/**
	 * 易宝支付
	 */
	private void payYeepay(PayOrderResponse order) {
		// Finishes a yeepay card order through the GBK launcher. A PayResponse result counts as
		// submitted, and it is reported back under the order number it carries.
		PayGbkLauncher.launch(PayCenterActivity.this, order,
				new PayCallback() {
					@Override
					public void onSuccess(Object obj) {
						dismissProgress();
						if (obj instanceof PayResponse) {
							PayResponse submitRet = (PayResponse) obj;
							// The success dialog is shown before the report is sent, and the
							// report's outcome is not waited for.
							showSubmitSuccess();
							String result;
							// The whole response text is URL-encoded as UTF-8 so it can be sent as
							// one value. If that encoding fails, the raw text is sent instead.
							try {
								result = URLEncoder.encode(submitRet.toString(),
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								result = submitRet.toString();
							}
							ApiClient
									.reportPayResult(
											PayCenterActivity.this,
											SessionStore
													.getAccount(
															PayCenterActivity.this)
													.getUid(),
											SessionStore
													.getAccount(
															PayCenterActivity.this)
													.getSessionId(), SessionStore
													.getChannels()
													.getServerId(), submitRet
													.getOrder(), result,
											new ResponseCallback() {
												@Override
												public void onSuccess(
														BaseResponse response) {
												}

												@Override
												public void onError(
														int errorCode,
														String msg) {
												}
											});
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissProgress();
						showErrorCode(errorCode);
					}
				});
	}

}
