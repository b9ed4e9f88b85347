/*
 * Builds a login screen entirely in code. A title bar sits on top, and a vertically centred block
 * below it holds the account, password and server rows and a row with the register and login
 * buttons. A bottom strip holds third-party sign-in icons, which start hidden. Only the
 * one-argument constructor runs buildLayout, which reads the screen width once and picks margins
 * and row heights from a few exact pixel widths. The views a caller must wire up are kept in
 * fields and returned by getters. The class attaches no listeners of its own, so click and text
 * handling belong to whoever holds the view.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds.DrawableRes;
import cn.cw.anzhi.util.ResourceIds.IdRes;
import cn.cw.anzhi.util.ResourceIds.LayoutRes;
import cn.cw.anzhi.util.ResourceIds.StringRes;

public class LoginView extends RelativeLayout {
	
	/**
	 * Fixed view ids that RelativeLayout rules such as BELOW and RIGHT_OF use to find sibling
	 * views. Each must be positive and distinct from the other children of the same parent.
	 */
	private static final int TITLE_BAR_ID = 0x100;
	private static final int PWD_EDIT_ID = 0x106;
	
	private static final int SERVICE_LAYOUT_ID = 0x107;
	private static final int SERVICE_ICON_ID = 0x108;
	
	
	private static final int ACCOUNT_LAYOUT_ID = 0x101;
	private static final int PWD_LAYOUT_ID = 0x102;
	private static final int CENTER_LAYOUT_ID = 0x103;
	
	private static final int ACCOUNT_ICON_ID = 0x104;
	private static final int PWD_ICON_ID = 0x105;
	/**
	 * Views kept for callers. Each is assigned only inside buildLayout and stays null if that
	 * method never ran.
	 */
	private EditText accountEt;
	private CheckBox accountCb;
	private EditText pwdEt;
	private TextView forgetPwdTv;
	private Button regBtn;
	private Button loginBtn;
	private ImageView iaroundIv;
	private ImageView weiboIv;
	private ImageView qqIv;
	private TextView serviceEt;
	private RelativeLayout serviceLayout;
	private Button leftBtn;
	
	
	/**
	 * Calls only the superclass constructor and does not run buildLayout, so a view made this way
	 * has no children and every view getter returns null.
	 */
	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	/**
	 * Also skips buildLayout, so a LoginView created through this constructor, as XML inflation
	 * does, is an empty RelativeLayout.
	 */
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	/**
	 * The only constructor that builds the child views.
	 */
	public LoginView(Context context) {
		super(context);
		buildLayout(context);
	}
	
	private void buildLayout(Context context) {
		int screenWidth = DeviceInfo.getScreenWidth(context);
		// marginWidth is the left and right margin of each row. bottomHeight is the height of the
		// bottom icon row. topHeight is the gap between the input rows.
		int marginWidth = 60;
		int bottomHeight = 70;
		int topHeight = 13;
		// The checks compare exact pixel widths, apart from the 1280-and-wider case. For example,
		// a width of 1080 matches no branch and keeps the defaults 60, 70 and 13, while 1280 or
		// anything wider takes 80, 75 and 15.
		if (screenWidth == 800 || screenWidth == 854) {
			marginWidth = 60;
			bottomHeight = 55;
			topHeight = 11;
		} else if (screenWidth == 960) {
			marginWidth = 70;
			bottomHeight = 70;
			topHeight = 14;
		} else if (screenWidth >= 1280) {
			marginWidth = 80;
			bottomHeight = 75;
			topHeight = 15;
		} else if (screenWidth == 480) {
			marginWidth = 50;
			bottomHeight = 50;
			topHeight = 8;
		}
		setBackgroundColor(0xffdfdfdf);
		// The title bar is a direct child of this view, pinned to the top. Its right button is
		// hidden and its left button is kept in leftBtn for the caller.
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		leftBtn = barView.getLeftBtn();
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("登录");
		
		barView.setId(TITLE_BAR_ID);
		addView(barView);
		
		//整个内容layout
		RelativeLayout contentLayout = new RelativeLayout(context);
		// contentLayout wraps its height and is centred in this view, so the form block sits
		// mid-screen whatever the screen height. The rows inside are chained with BELOW rules:
		// password below account, server below password, buttons below server.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentLayout.setLayoutParams(contentParams);
		addView(contentLayout);
		
		//账号layout
		RelativeLayout accountLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams accountLParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountLParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountLParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		accountLParams.topMargin = DensityUtil.dpToPx(context, 20);
		// The password, server and button rows and the bottom strip use the same marginWidth on
		// both sides, so their edges line up.
		accountLParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		accountLParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		accountLayout.setLayoutParams(accountLParams);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		//账号图标
		ImageView accountIv = new ImageView(context);
		RelativeLayout.LayoutParams accountIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountIvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		accountIvParams.rightMargin = DensityUtil.dpToPx(context, 10);
		accountIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountIv.setLayoutParams(accountIvParams);
		accountIv.setImageResource(DrawableRes.accountIcon);
		// The edit box's RIGHT_OF rule finds the icon by this id. The password and server rows
		// repeat this pairing with PWD_ICON_ID and SERVICE_ICON_ID.
		accountIv.setId(ACCOUNT_ICON_ID);
		accountLayout.addView(accountIv);
		
		//账号输入框
		LinearLayout outLayout = (LinearLayout)LayoutInflater.from(context).inflate(LayoutRes.accountEditLayout, null, false);
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only the 480 and 800/854 widths get a fixed height, 34 or 36 through dpToPx. Every other
		// width keeps WRAP_CONTENT from the constructor call above. The password and server fields
		// repeat this choice.
		if (480 == screenWidth) {
			accountParams.height = DensityUtil.dpToPx(context, 34);
		} else if (800 == screenWidth || 854 == screenWidth) {
			accountParams.height = DensityUtil.dpToPx(context, 36);
		}
		accountParams.addRule(RelativeLayout.RIGHT_OF, ACCOUNT_ICON_ID);
		// The 130 right margin keeps the field clear of the checkbox. The checkbox's 10 left
		// margin, 35 width and 85 right margin add up to 130 from the row's right edge.
		accountParams.rightMargin = DensityUtil.dpToPx(context, 130);
		accountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		outLayout.setLayoutParams(accountParams);
		// findViewById returns null if the inflated layout has no view with IdRes.accountEdit, and
		// the next line would then throw a NullPointerException.
		accountEt = (EditText)outLayout.findViewById(IdRes.accountEdit);
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(outLayout);
		//选中怕checkboxButton
		accountCb = new CheckBox(context);
		RelativeLayout.LayoutParams accountCbParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 35), DensityUtil.dpToPx(context, 35));
		accountCbParams.leftMargin = DensityUtil.dpToPx(context, 10);
		accountCbParams.rightMargin = DensityUtil.dpToPx(context, 85);
		accountCbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		accountCbParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountCb.setLayoutParams(accountCbParams);
		accountCb.setButtonDrawable(DrawableRes.checkboxDrawable);
		accountCb.setChecked(true);
		accountLayout.addView(accountCb);
		//记住密码提示textview
		TextView rememberTv = new TextView(context);
		RelativeLayout.LayoutParams rememberTvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 70), LayoutParams.WRAP_CONTENT);
		rememberTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rememberTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rememberTvParams.rightMargin = DensityUtil.dpToPx(context, 20);
		rememberTv.setLayoutParams(rememberTvParams);
		rememberTv.setText("记住密码");
		rememberTv.setTextColor(0xff676767);
		accountLayout.addView(rememberTv);
		contentLayout.addView(accountLayout);
		
		RelativeLayout pwdLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams pwdLParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// topHeight sets the gap above the password row and, further down, the gap above the
		// server row.
		pwdLParams.topMargin = DensityUtil.dpToPx(context, topHeight);
		pwdLParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		pwdLParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		pwdLParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Resolves against the account row, which is a sibling inside contentLayout.
		pwdLParams.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		pwdLayout.setLayoutParams(pwdLParams);
		pwdLayout.setId(PWD_LAYOUT_ID);
		//密码图标
		ImageView pwdIv = new ImageView(context);
		RelativeLayout.LayoutParams pwdIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdIvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		pwdIvParams.rightMargin = DensityUtil.dpToPx(context, 10);
		pwdIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdIv.setLayoutParams(pwdIvParams);
		pwdIv.setImageResource(DrawableRes.pwdIcon);
		pwdIv.setId(PWD_ICON_ID);
		pwdLayout.addView(pwdIv);
		//密码输入框
		pwdEt = new EditText(context);
		RelativeLayout.LayoutParams pwdEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (480 == screenWidth) {
			pwdEtParams.height = DensityUtil.dpToPx(context, 34);
		} else if (800 == screenWidth || 854 == screenWidth) {
			pwdEtParams.height = DensityUtil.dpToPx(context, 36);
		}
		pwdEtParams.addRule(RelativeLayout.RIGHT_OF, PWD_ICON_ID);
		// Same 130 right margin as the account field. The forget-password label on the right takes
		// 70 plus a 20 margin, which leaves 40 between them.
		pwdEtParams.rightMargin = DensityUtil.dpToPx(context, 130);
		pwdEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setHint(StringRes.pwdHint);
		pwdEt.setId(PWD_EDIT_ID);
		pwdEt.setBackgroundResource(DrawableRes.pwdEditBg);
		pwdEt.setGravity(Gravity.CENTER_VERTICAL);
		pwdEt.setPadding(DensityUtil.dpToPx(context, 6), 0, 0, 0);
		pwdEt.setSingleLine(true);
		// The text class combined with the password variation makes the field mask typed
		// characters.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The filter is given 20 as its length argument.
		pwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(Color.BLACK);
		Editable etText = pwdEt.getText();
		// Moves the cursor after the current text. Nothing has been entered yet, so the position
		// is 0.
		Selection.setSelection(etText, etText.length());
		pwdLayout.addView(pwdEt);
		//忘记密码提示textview
		forgetPwdTv = new TextView(context);
		RelativeLayout.LayoutParams forgetPwdTvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 70), LayoutParams.WRAP_CONTENT);
		forgetPwdTvParams.rightMargin = DensityUtil.dpToPx(context, 20);
		forgetPwdTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		forgetPwdTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		forgetPwdTv.setLayoutParams(forgetPwdTvParams);
		// Drawn in link blue and underlined below, but no click handler is set here. Callers get
		// the view through getForgetPwdTv.
		forgetPwdTv.setTextColor(0xff2364a5);
		TextPaint paint = forgetPwdTv.getPaint();
		// Adds underline to the paint's flags, keeping anti-aliasing and the rest.
		paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdTv.setTextSize(14);
		forgetPwdTv.setText("忘记密码");
		pwdLayout.addView(forgetPwdTv);
		contentLayout.addView(pwdLayout);
		
		//服务器选择输入框
		serviceLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams serviceLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		serviceLayoutParams.topMargin = DensityUtil.dpToPx(context, topHeight);
		serviceLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		serviceLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		serviceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		serviceLayoutParams.addRule(RelativeLayout.BELOW, PWD_LAYOUT_ID);
		serviceLayout.setLayoutParams(serviceLayoutParams);
		serviceLayout.setId(SERVICE_LAYOUT_ID);
		
		ImageView serviceIv = new ImageView(context);
		RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		serviceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		serviceParams.rightMargin = DensityUtil.dpToPx(context, 10);
		serviceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		serviceIv.setLayoutParams(serviceParams);
		serviceIv.setImageResource(DrawableRes.serviceIcon);
		serviceIv.setId(SERVICE_ICON_ID);
		serviceLayout.addView(serviceIv);
		//服务器输入框
		serviceEt = new TextView(context);
		RelativeLayout.LayoutParams serviceEtParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (480 == screenWidth) {
			serviceEtParams.height = DensityUtil.dpToPx(context, 34);
		} else if (800 == screenWidth || 854 == screenWidth) {
			serviceEtParams.height = DensityUtil.dpToPx(context, 36);
		}
		serviceEtParams.addRule(RelativeLayout.RIGHT_OF, SERVICE_ICON_ID);
		serviceEtParams.rightMargin = DensityUtil.dpToPx(context, 130);
		serviceEtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		serviceEt.setLayoutParams(serviceEtParams);
		serviceEt.setTextColor(0xff676767);
		serviceEt.setGravity(Gravity.CENTER_VERTICAL);
		serviceEt.setPadding(10, 0, 0, 0);
		serviceEt.setTextSize(14);
		serviceEt.setEllipsize(TextUtils.TruncateAt.END);
		serviceEt.setBackgroundResource(DrawableRes.serviceEditBg);
		serviceEt.setSingleLine(true);
		serviceLayout.addView(serviceEt);
		contentLayout.addView(serviceLayout);
		
		// LinearLayout is horizontal by default, so register, divider and login sit side by side,
		// centred vertically by the gravity below.
		LinearLayout centerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.topMargin = DensityUtil.dpToPx(context, 25);
		bottomLayoutParams.addRule(RelativeLayout.BELOW, SERVICE_LAYOUT_ID);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bottomLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		bottomLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setId(CENTER_LAYOUT_ID);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		//注册按钮
		regBtn = new Button(context);
		LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		if (480 == screenWidth) {
			regBtnParams.height = DensityUtil.dpToPx(context, 38);
		} else if (800 == screenWidth || 854 == screenWidth) {
			regBtnParams.height = DensityUtil.dpToPx(context, 40);
		}
		regBtnParams.weight = 3;
		regBtn.setLayoutParams(regBtnParams);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setBackgroundResource(DrawableRes.regBtnBg);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
		regBtn.setText("注册");
		centerLayout.addView(regBtn);
		//中线
		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		if (480 == screenWidth) {
			lineParams.height = DensityUtil.dpToPx(context, 38);
		} else if (800 == screenWidth || 854 == screenWidth) {
			lineParams.height = DensityUtil.dpToPx(context, 40);
		}
		lineParams.leftMargin = DensityUtil.dpToPx(context, 5);
		lineParams.rightMargin = DensityUtil.dpToPx(context, 5);
		// Every child of this row asks for MATCH_PARENT width, so LinearLayout shrinks each one by
		// the overflow in proportion to its weight, and the heaviest child ends up narrowest.
		// Ignoring the divider's margins, a 330 px row overflows by 660: each button keeps 330 −
		// 180 = 150, and the divider keeps 330 − 300 = 30.
		lineParams.weight = 5;
		// CENTER draws the divider image at its natural size in the middle of its slot, without
		// stretching it.
		lineView.setScaleType(ScaleType.CENTER);
		lineView.setImageResource(DrawableRes.dividerIcon);
		lineView.setLayoutParams(lineParams);
		centerLayout.addView(lineView);
		//登录按钮
		loginBtn = new Button(context);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		if (480 == screenWidth) {
			loginBtnParams.height = DensityUtil.dpToPx(context, 38);
		} else if (800 == screenWidth || 854 == screenWidth) {
			loginBtnParams.height = DensityUtil.dpToPx(context, 40);
		}
		loginBtnParams.weight = 3;
		loginBtn.setLayoutParams(loginBtnParams);
		loginBtn.setBackgroundResource(DrawableRes.loginBtnBg);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(18);
		loginBtn.setShadowLayer(1, 0, 1, 0xff959395);
		loginBtn.setText("登录");
		centerLayout.addView(loginBtn);
		contentLayout.addView(centerLayout);
		
			
		// A direct child of this view pinned to the bottom, with fixed height bottomHeight and a
		// 13 bottom margin. It is positioned independently of the centred contentLayout.
		LinearLayout thirdLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams thirdLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, bottomHeight));
		thirdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		thirdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		thirdLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		thirdLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		thirdLayoutParams.bottomMargin = DensityUtil.dpToPx(context, 13);
		thirdLayout.setLayoutParams(thirdLayoutParams);
		thirdLayout.setOrientation(LinearLayout.VERTICAL);
		thirdLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView thirdTv = new TextView(context);
		LinearLayout.LayoutParams thirdTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thirdTvParams.bottomMargin = DensityUtil.dpToPx(context, 5);
		thirdTv.setLayoutParams(thirdTvParams);
		thirdTv.setTextColor(0xff676767);
		thirdTv.setText("可使用以下账号登录");
		thirdLayout.addView(thirdTv);
		
		// GONE removes the caption from layout entirely, so it takes no space in the strip.
		thirdTv.setVisibility(View.GONE);
		
		LinearLayout thirdImageLayout = new LinearLayout(context);
		LinearLayout.LayoutParams thirdImageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		thirdImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		thirdImageLayout.setLayoutParams(thirdImageLayoutParams);
		thirdImageLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The whole icon row starts GONE. The icons are still built so their getters return real
		// views rather than null.
		thirdImageLayout.setVisibility(View.GONE);
		
		iaroundIv = new ImageView(context);
		LinearLayout.LayoutParams iaroundIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iaroundIvParams.rightMargin = DensityUtil.dpToPx(context, 15);
		iaroundIv.setLayoutParams(iaroundIvParams);
		iaroundIv.setImageResource(DrawableRes.iaroundIcon);
		thirdImageLayout.addView(iaroundIv);
		
		weiboIv = new ImageView(context);
		LinearLayout.LayoutParams weiboIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weiboIvParams.rightMargin = DensityUtil.dpToPx(context, 15);
		weiboIv.setLayoutParams(weiboIvParams);
		weiboIv.setImageResource(DrawableRes.weiboIcon);
		thirdImageLayout.addView(weiboIv);
		
		qqIv = new ImageView(context);
		LinearLayout.LayoutParams qqIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		qqIvParams.rightMargin = DensityUtil.dpToPx(context, 15);
		qqIv.setLayoutParams(qqIvParams);
		qqIv.setImageResource(DrawableRes.qqIcon);
		// INVISIBLE hides this icon but keeps its space, unlike GONE, so the row keeps the same
		// width whenever it is shown.
		qqIv.setVisibility(View.INVISIBLE);
		thirdImageLayout.addView(qqIv);
		
		LinearLayout forgetLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams forgetLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		forgetLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5);
		forgetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		forgetLayout.setLayoutParams(forgetLayoutParams);
		forgetLayout.setGravity(Gravity.RIGHT);
		
		addView(forgetLayout);
		thirdLayout.addView(thirdImageLayout);
		addView(thirdLayout);
	}
	
	/**
	 * Returns the views built in buildLayout. They are null when the object came from a
	 * constructor that skips it.
	 */
	public TextView getForgetPwdTv() {
		return forgetPwdTv;
	}
	public EditText getAccountEt() {
		return accountEt;
	}
	
	public CheckBox getAccountCb() {
		return accountCb;
	}
	public EditText getPwdEt() {
		return pwdEt;
	}
	public Button getRegBtn() {
		return regBtn;
	}
	public Button getLoginBtn() {
		return loginBtn;
	}
	public ImageView getIaroundIv() {
		return iaroundIv;
	}

	/**
	 * This setter and the two that follow replace only the field. The ImageView already added to
	 * the icon row stays in the view hierarchy.
	 */
	public void setIaroundIv(ImageView iaroundIv) {
		this.iaroundIv = iaroundIv;
	}

	public ImageView getWeiboIv() {
		return weiboIv;
	}

	public void setWeiboIv(ImageView weiboIv) {
		this.weiboIv = weiboIv;
	}

	public ImageView getQqIv() {
		return qqIv;
	}

	public void setQqIv(ImageView qqIv) {
		this.qqIv = qqIv;
	}
	
	public TextView getServiceEt() {
		return serviceEt;
	}
	
	public RelativeLayout getServiceLayout() {
		return serviceLayout;
	}

	/**
	 * The title bar's left button, captured in buildLayout.
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}
}
