/*
 * Builds a registration screen in code. A title bar sits on top, followed by three
 * label-plus-field rows for account, password and repeated password, then a row holding two
 * buttons split by a divider image. Each row is anchored below the one before it through the fixed
 * ids in the ID_ constants. Only the one-argument constructor builds these children. The getters
 * then hand the bar, both buttons and the three fields to callers, who attach listeners and read
 * the entered text.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class RegisterView2 extends RelativeLayout {
	/**
	 * Ids for the bar and the first three rows, so that the next sibling can name each one in a
	 * BELOW rule.
	 */
	private static final int ID_BAR = 0x400;
	private static final int ID_ACCOUNT_LAYOUT = 0x401;
	private static final int ID_PWD_LAYOUT = 0x402;
	private static final int ID_REPWD_LAYOUT = 0x403;

	private TitleBarView barView;
	private Button autoRegBtn;
	private Button regBtn;
	private EditText accountEt;
	private EditText pwdEt;
	private EditText repwdEt;

	/**
	 * Neither this nor the two-argument constructor calls initLayout, so a view made through them
	 * has no children and every getter returns null.
	 */
	public RegisterView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterView2(Context context) {
		super(context);
		initLayout(context);
	}

	/**
	 * Adds five children in order, each chained below the previous one. Every label has a width of
	 * 60 and a right margin of 10, and every field a width of 280, all through DensityUtil.dp.
	 * Each horizontally centered row therefore totals 60 + 10 + 280 = 350, the width given to the
	 * button row, so labels and fields line up in columns.
	 */
	private void initLayout(Context context) {
		setBackgroundColor(0xffdfdfdf);
		barView = new TitleBarView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dp(context, 45));
		titleParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		barView.getLeftBtn().setText("返回");
		// INVISIBLE hides the bar's right button on this screen but keeps its place in the bar's
		// layout.
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("注册");
		// The account row's BELOW rule finds the bar by this id; without it that row would be
		// placed at the top, under the bar.
		barView.setId(ID_BAR);
		addView(barView);

		LinearLayout accountLayout = new LinearLayout(context);
		LayoutParams accountLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.topMargin = DensityUtil.dp(context, 40);
		accountLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountLayoutParams.addRule(BELOW, ID_BAR);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(ID_ACCOUNT_LAYOUT);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView accountTipTv = new TextView(context);
		LinearLayout.LayoutParams accountTipParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 60), LayoutParams.WRAP_CONTENT);
		accountTipParams.rightMargin = DensityUtil.dp(context, 10);
		accountTipTv.setLayoutParams(accountTipParams);
		accountTipTv.setTextColor(0xff2364a5);
		accountTipTv.setText("输入账号");
		accountLayout.addView(accountTipTv);
		// Inflating with a null root drops the XML root's layout_ size attributes, so explicit
		// LinearLayout params are set on the result. The cast requires that root to be a
		// LinearLayout.
		LinearLayout outLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(ResourceIds.LayoutRes.accountInputLayout, null, false);
		LinearLayout.LayoutParams accountEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 280), LayoutParams.WRAP_CONTENT);
		outLayout.setLayoutParams(accountEtParams);
		// The field is looked up inside the inflated wrapper, and the wrapper, not the field, is
		// what gets added to the row.
		accountEt = (EditText) outLayout.findViewById(ResourceIds.IdRes.accountEt);
		accountEt.setHint(ResourceIds.StringRes.accountHint);
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(outLayout);
		addView(accountLayout);

		LinearLayout pwdLayout = new LinearLayout(context);
		LayoutParams pwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin = DensityUtil.dp(context, 10);
		pwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pwdLayoutParams.addRule(BELOW, ID_ACCOUNT_LAYOUT);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(ID_PWD_LAYOUT);
		TextView pwdTipTv = new TextView(context);
		LinearLayout.LayoutParams pwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 60), LayoutParams.WRAP_CONTENT);
		pwdTipTvParams.rightMargin = DensityUtil.dp(context, 10);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setTextColor(0xff2364a5);
		pwdTipTv.setText("输入密码");
		pwdLayout.addView(pwdTipTv);
		pwdEt = new EditText(context);
		LinearLayout.LayoutParams pwdEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 280), LayoutParams.WRAP_CONTENT);
		pwdEt.setLayoutParams(pwdEtParams);
		pwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
		pwdEt.setHint(ResourceIds.StringRes.pwdHint);
		pwdEt.setSingleLine(true);
		// Password variation masks the typed characters; with setSingleLine the field stays on one
		// line.
		pwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// setFilters replaces the whole filter array, so this MaxLengthFilter is the field's only
		// filter, built with the same 20 as the repeated field.
		pwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		pwdEt.setTextSize(14);
		pwdEt.setTextColor(Color.BLACK);
		pwdLayout.addView(pwdEt);
		addView(pwdLayout);

		LinearLayout repwdLayout = new LinearLayout(context);
		LayoutParams repwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin = DensityUtil.dp(context, 10);
		repwdLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Chains below the password row through ID_PWD_LAYOUT; that row's id must be set for this
		// to resolve.
		repwdLayoutParams.addRule(BELOW, ID_PWD_LAYOUT);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(ID_REPWD_LAYOUT);
		TextView repwdTipTv = new TextView(context);
		LinearLayout.LayoutParams repwdTipTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 60), LayoutParams.WRAP_CONTENT);
		repwdTipTvParams.rightMargin = DensityUtil.dp(context, 10);
		repwdTipTv.setLayoutParams(repwdTipTvParams);
		repwdTipTv.setTextColor(0xff2364a5);
		repwdTipTv.setText(ResourceIds.StringRes.repwdTip);
		repwdLayout.addView(repwdTipTv);
		repwdEt = new EditText(context);
		LinearLayout.LayoutParams repwdEtParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 280), LayoutParams.WRAP_CONTENT);
		repwdEt.setLayoutParams(repwdEtParams);
		repwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
		repwdEt.setHint(ResourceIds.StringRes.repwdHint);
		repwdEt.setSingleLine(true);
		repwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		repwdEt.setTextSize(14);
		repwdEt.setTextColor(Color.BLACK);
		repwdLayout.addView(repwdEt);
		addView(repwdLayout);

		// Button row is 350 wide to match the field rows and takes the height it is given; its
		// CENTER_VERTICAL gravity places the 45-high buttons in the middle of that height.
		LinearLayout centerLayout = new LinearLayout(context);
		LayoutParams bottomLayoutParams = new LayoutParams(
				DensityUtil.dp(context, 350), LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin = DensityUtil.dp(context, 10);
		bottomLayoutParams.bottomMargin = DensityUtil.dp(context, 10);
		bottomLayoutParams.addRule(BELOW, ID_REPWD_LAYOUT);
		bottomLayoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		bottomLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		autoRegBtn = new Button(context);
		// In a horizontal LinearLayout with MATCH_PARENT widths, weights split the negative
		// leftover space, so a larger weight means a narrower view. Ignoring margins, with row
		// width W the leftover is W - 3W = -2W. Each button gets W - 2W*3/11 = 5W/11 and the
		// divider W - 2W*5/11 = W/11, about 159 and 32 of 350.
		LinearLayout.LayoutParams autoRegBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dp(context, 45));
		autoRegBtnParams.weight = 3f;
		autoRegBtn.setLayoutParams(autoRegBtnParams);
		autoRegBtn.setTextColor(Color.WHITE);
		autoRegBtn.setBackgroundResource(ResourceIds.DrawableRes.autoRegBtnBg);
		autoRegBtn.setTextSize(18);
		autoRegBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
		autoRegBtn.setText("自动注册");
		centerLayout.addView(autoRegBtn);
		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dp(context, 45));
		lineParams.leftMargin = DensityUtil.dp(context, 5);
		lineParams.rightMargin = DensityUtil.dp(context, 5);
		lineParams.weight = 5f;
		// CENTER draws the divider image unscaled in the middle of its slot.
		lineView.setScaleType(ImageView.ScaleType.CENTER);
		lineView.setImageResource(ResourceIds.DrawableRes.dividerLine);
		lineView.setLayoutParams(lineParams);
		centerLayout.addView(lineView);
		regBtn = new Button(context);
		LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dp(context, 45));
		regBtnParams.weight = 3f;
		regBtn.setLayoutParams(regBtnParams);
		regBtn.setBackgroundResource(ResourceIds.DrawableRes.loginBtnBg);
		regBtn.setTextColor(Color.WHITE);
		regBtn.setTextSize(18);
		regBtn.setShadowLayer(1, 0, 1, 0xff959395);
		regBtn.setText("完成并登录");
		centerLayout.addView(regBtn);
		addView(centerLayout);
	}

	public TitleBarView getBarView() {
		return barView;
	}

	public Button getAutoRegBtn() {
		return autoRegBtn;
	}

	public Button getRegBtn() {
		return regBtn;
	}

	/**
	 * Returns the field found inside the inflated account layout, not the wrapper layout itself.
	 */
	public EditText getAccountEt() {
		return accountEt;
	}

	public EditText getPwdEt() {
		return pwdEt;
	}

	public EditText getRepwdEt() {
		return repwdEt;
	}
}
