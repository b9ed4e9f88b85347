/*
 * Builds the registration screen as a RelativeLayout chain: the title bar at the top, then
 * account, password and confirm-password rows, each placed BELOW the previous one's id, then a row
 * with two buttons. Every row is centred horizontally, and each entry row pairs a 60-wide label
 * with a 280-wide field. The account field comes from an inflated layout, while the password
 * fields are made here. Callers read the fields and wire the buttons through the getters. Only the
 * one-argument constructor builds the children, so the other constructors leave every getter
 * returning null.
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

public class RegisterView extends RelativeLayout {
	/**
	 * Ids the BELOW rules point at; each must be unique within this view, or a row could anchor to
	 * the wrong sibling.
	 */
	private static final int barId=1024;
	private static final int accountLayoutId=1025;
	private static final int pwdLayoutId=1026;
	private static final int repwdLayoutId=1027;
	private TitleBarView barView;
	private EditText accountEt;
	private EditText pwdEt;
	private EditText repwdEt;
	private Button regBtn;
	private Button autoRegBtn;

	public RegisterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RegisterView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		//根布局的设置，背景色
		setBackgroundColor(0xffdfdfdf);
		//顶部导航栏
		barView=new TitleBarView(context);
		RelativeLayout.LayoutParams barParams=new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		barView.setLayoutParams(barParams);
		barView.getLeftBtn().setText("返回");
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("注册");
		barView.setId(barId);
		addView(barView);
		//输入账号
		LinearLayout accountLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams accountLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountLayoutParams.topMargin=DensityUtil.dip2px(context, 40);
		accountLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// The 40 top margin separates the first row from the 45-high bar; the later rows use 10.
		accountLayoutParams.addRule(RelativeLayout.BELOW,barId);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setId(accountLayoutId);
			TextView accountTipTv=new TextView(context);
			// Label 60, its 10 margin and the 280 field add up to 350, the same width given to the
			// button row below, so the rows line up.
			LinearLayout.LayoutParams accountTipParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
			accountTipParams.rightMargin=DensityUtil.dip2px(context, 10);
			accountTipTv.setLayoutParams(accountTipParams);
			accountTipTv.setTextColor(0xff2364a5);
			accountTipTv.setText("输入账号");
			accountLayout.addView(accountTipTv);
			accountLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Inflated with a null root, so the XML root's own layout_ parameters are dropped, and
			// the parameters set next decide its size.
			LinearLayout outLayout=(LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.accountInput,null,false);
			LinearLayout.LayoutParams accountEtParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
			outLayout.setLayoutParams(accountEtParams);
			// The inflated layout must hold a view with ResourceIds.IdRes.accountEdit; otherwise
			// findViewById returns null and the following setHint throws.
			accountEt = (EditText) outLayout.findViewById(ResourceIds.IdRes.accountEdit);
			// The int overload of setHint takes a string resource id.
			accountEt.setHint(ResourceIds.StringRes.accountHint);
			accountEt.setTextSize(14);
			accountEt.setTextColor(Color.BLACK);
			accountLayout.addView(outLayout);
		addView(accountLayout);
		//设置密码的布局
		LinearLayout pwdLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams pwdLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdLayoutParams.topMargin=DensityUtil.dip2px(context, 10);
		pwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		pwdLayoutParams.addRule(RelativeLayout.BELOW,accountLayoutId);
		pwdLayout.setLayoutParams(pwdLayoutParams);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setId(pwdLayoutId);
			TextView pwdTipTv=new TextView(context);
			LinearLayout.LayoutParams pwdTipTvParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
			pwdTipTvParams.rightMargin=DensityUtil.dip2px(context, 10);
			pwdTipTv.setLayoutParams(pwdTipTvParams);
			pwdTipTv.setTextColor(0xff2364a5);
			pwdTipTv.setText("输入密码");
			pwdLayout.addView(pwdTipTv);
			pwdEt=new EditText(context);
			LinearLayout.LayoutParams pwdEtParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
			pwdEt.setLayoutParams(pwdEtParams);
			pwdEt.setBackgroundResource(ResourceIds.DrawableRes.editBg);
			pwdEt.setHint(ResourceIds.StringRes.pwdHint);
			pwdEt.setSingleLine(true);
			// The password variation masks the typed characters, and it only works when combined
			// with TYPE_CLASS_TEXT.
			pwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// setFilters replaces the whole filter list, so this MaxLengthFilter is the only
			// filter on the field.
			pwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
			pwdEt.setTextSize(14);
			pwdEt.setTextColor(Color.BLACK);
			pwdLayout.addView(pwdEt);
		addView(pwdLayout);
		//确认密码的布局
		LinearLayout repwdLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams repwdLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		repwdLayoutParams.topMargin=DensityUtil.dip2px(context, 10);
		repwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		repwdLayoutParams.addRule(RelativeLayout.BELOW,pwdLayoutId);
		repwdLayout.setLayoutParams(repwdLayoutParams);
		repwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		repwdLayout.setId(repwdLayoutId);
			TextView repwdTipTv=new TextView(context);
			LinearLayout.LayoutParams repwdTipTvParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 60), LayoutParams.WRAP_CONTENT);
			repwdTipTvParams.rightMargin=DensityUtil.dip2px(context, 10);
			repwdTipTv.setLayoutParams(repwdTipTvParams);
			repwdTipTv.setTextColor(0xff2364a5);
			repwdTipTv.setText(ResourceIds.StringRes.repwdTip);
			repwdLayout.addView(repwdTipTv);
			repwdEt=new EditText(context);
			LinearLayout.LayoutParams repwdEtParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 280), LayoutParams.WRAP_CONTENT);
			repwdEt.setLayoutParams(repwdEtParams);
			repwdEt.setBackgroundResource(ResourceIds.DrawableRes.editBg);
			repwdEt.setHint(ResourceIds.StringRes.repwdHint);
			repwdEt.setSingleLine(true);
			repwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Set up the same way as pwdEt; nothing in this view compares the two entries, so that
			// is up to whoever reads getPwdEt and getRepwdEt.
			repwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
			repwdEt.setTextSize(14);
			repwdEt.setTextColor(Color.BLACK);
			repwdLayout.addView(repwdEt);
		addView(repwdLayout);
		//底部（自动注册，注册并登陆）
		LinearLayout centerLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams bottomLayoutParams=new LayoutParams(DensityUtil.dip2px(context, 350), LayoutParams.MATCH_PARENT);
		bottomLayoutParams.topMargin=DensityUtil.dip2px(context, 10);
		bottomLayoutParams.bottomMargin=DensityUtil.dip2px(context, 10);
		bottomLayoutParams.addRule(RelativeLayout.BELOW,repwdLayoutId);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		bottomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		centerLayout.setLayoutParams(bottomLayoutParams);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
			autoRegBtn=new Button(context);
			// Because all three children are MATCH_PARENT rather than 0 wide, LinearLayout
			// measures each at the full row width and takes the overflow back in proportion to
			// weight, so weight 5 makes the separator the narrowest. If 350 and the margins map
			// one to one to pixels: overflow is 3×350+10−350 = 710, each button gets 350−710×3/11
			// ≈ 156, and the separator gets 350−710×5/11 ≈ 27.
			LinearLayout.LayoutParams autoRegBtnParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 45));
			autoRegBtnParams.weight=3;
			autoRegBtn.setLayoutParams(autoRegBtnParams);
			autoRegBtn.setTextColor(Color.WHITE);
			autoRegBtn.setBackgroundResource(ResourceIds.DrawableRes.autoRegBtnBg);
			autoRegBtn.setTextSize(18);
			autoRegBtn.setText("自动注册");
			// A radius-1 text shadow offset one unit downward in the given colour; regBtn uses a
			// different shadow colour.
			autoRegBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
			centerLayout.addView(autoRegBtn);
			//中间的图片
				ImageView lineView=new ImageView(context);
				LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
				lineParams.leftMargin=DensityUtil.dip2px(context, 5);
				lineParams.rightMargin=DensityUtil.dip2px(context, 5);
				lineParams.weight=5;
				// CENTER draws the image at its own size in the middle of its slot, so the narrow
				// slot worked out above crops it rather than scaling it.
				lineView.setScaleType(ImageView.ScaleType.CENTER);
				lineView.setImageResource(ResourceIds.DrawableRes.line);
				lineView.setLayoutParams(lineParams);
				centerLayout.addView(lineView);
			regBtn=new Button(context);
			LinearLayout.LayoutParams regBtnParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 45));
			regBtnParams.weight=3;
			regBtn.setLayoutParams(regBtnParams);
			regBtn.setBackgroundResource(ResourceIds.DrawableRes.regBtnBg);
			regBtn.setTextColor(Color.WHITE);
			regBtn.setTextSize(18);
			regBtn.setShadowLayer(1, 0, 1,0xff959395);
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
