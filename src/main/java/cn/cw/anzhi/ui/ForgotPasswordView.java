/*
 * Builds a forgot-password form entirely in code: a title bar above a content area holding an
 * account row, a hidden hint line, a phone row with a get-code button, and a verification-code row
 * with a confirm button. Only the one-argument constructor runs buildLayout. buildLayout picks
 * margins from the screen size and then creates each child in order. The getters hand out the
 * built widgets so callers can attach listeners and read input. Rows are placed with
 * RelativeLayout rules that refer to the id constants, so each id must be set before a later
 * sibling names it.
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
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds;

public class ForgotPasswordView extends LinearLayout{

	/**
	 * Hand-assigned view ids let RelativeLayout rules such as RIGHT_OF and BELOW refer to
	 * siblings; they must stay distinct within each parent.
	 */
	private static final int ACCOUNT_ICON_ID=0x501;
	private static final int PHONE_ICON_ID=0x502;
	private static final int PHONE_EDIT_ID=0x503;
	private static final int CODE_ICON_ID=0x504;
	private static final int CODE_EDIT_ID=0x505;
	private static final int ACCOUNT_LAYOUT_ID=0x506;
	private static final int PHONE_LAYOUT_ID=0x507;
	private static final int GET_CODE_TV_ID=0x508;
	
	private Button leftBtn;//标题栏左边返回按钮
	private Button confirmBtn;//确定按钮
	private EditText accountEt;//用户输入账号框
	private TextView getCodeTv;//提示信息
	private EditText phoneEt;//用户输入手机号框
	private Button getCodeBtn;//获取验证码
	private EditText codeEt;//验证码输入框
	
	

	public ForgotPasswordView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public ForgotPasswordView(Context context) {
		super(context);
		buildLayout(context);
	}


	private void buildLayout(Context context) {
		int sw=DeviceInfo.getScreenWidth(context);
		int layoutLeftRightMargin = 50;
		int etLeftMargin = 160;
		// Margins are in dp and chosen by exact width match: 800, 854 and 960 get their own
		// values, with 960 split on a height of 640; widths of 1280 or more and of 480 or less get
		// their own; any other width keeps 50 and 160. For example, a 960 by 540 screen yields 70
		// and 200.
		if(sw==800)
		{
			layoutLeftRightMargin = 60;
			etLeftMargin = 185;
		}else if(sw==854)
		{
			layoutLeftRightMargin = 57;
			etLeftMargin = 185;
		}else if(sw==960)
		{
			if(640==DeviceInfo.getScreenHeight(context))
			{
				layoutLeftRightMargin = 57;
				etLeftMargin = 185;
			}else
			{
				layoutLeftRightMargin = 70;
				etLeftMargin = 200;
			}
		}else if(sw>=1280)
		{
			layoutLeftRightMargin = 80;
			etLeftMargin = 230;
		}else if(sw<=480)
		{
			layoutLeftRightMargin = 45;
			etLeftMargin = 155;
		}
		
	
		setBackgroundColor(0xFFDFDFDF);//设置背景色
		setOrientation(LinearLayout.VERTICAL);
		//加入标题栏
		TitleBarView titleView=new TitleBarView(context);
		RelativeLayout.LayoutParams titleLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 45));
		titleView.setLayoutParams(titleLp);
		// INVISIBLE rather than GONE hides the right button while keeping its space in the title
		// bar.
		titleView.getRightBtn().setVisibility(View.INVISIBLE);
		titleView.getTitleTv().setText("忘记密码");
		leftBtn=titleView.getLeftBtn();
		addView(titleView);
		
		//内容区域
		RelativeLayout contentLayout=new RelativeLayout(context);
		LinearLayout.LayoutParams contentLayoutLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The same value is reused as the bottom margin, so the content keeps equal gaps at left,
		// right and bottom.
		contentLayoutLp.leftMargin = DensityUtil.dipToPx(context, layoutLeftRightMargin);
		contentLayoutLp.rightMargin = DensityUtil.dipToPx(context, layoutLeftRightMargin);
		contentLayoutLp.bottomMargin = DensityUtil.dipToPx(context, layoutLeftRightMargin);
		contentLayout.setLayoutParams(contentLayoutLp);
		// Centres the stacked rows vertically within the area below the title bar.
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		//用户账号layout
		RelativeLayout accountLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams accountLayoutLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountLayout.setLayoutParams(accountLayoutLp);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		accountLayout.setId(ACCOUNT_LAYOUT_ID);
		//account icon
		ImageView accountIcon=new ImageView(context);
		RelativeLayout.LayoutParams accountIconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		accountIconLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		accountIcon.setLayoutParams(accountIconLp);
		accountIcon.setImageResource(ResourceIds.DrawableRes.accountIcon);
		accountIcon.setId(ACCOUNT_ICON_ID);
		accountLayout.addView(accountIcon);
		//account editText
		LayoutInflater inflater=LayoutInflater.from(context);
		// Inflated with no parent, so the XML root's layout params are dropped and replaced by
		// accountEtLp below; the account EditText is looked up inside this wrapper rather than
		// created directly.
		LinearLayout tempLayout=(LinearLayout)inflater.inflate(ResourceIds.LayoutRes.accountInput, null,false);
		RelativeLayout.LayoutParams accountEtLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The right margin reserves a right-hand column: with the default 160 and 50 it is
		// 160-50+15 = 125 dp, which is the get-code button's 110 dp width plus a 15 dp gap, and
		// equals the hint line's width.
		accountEtLp.rightMargin = DensityUtil.dipToPx(context, etLeftMargin - layoutLeftRightMargin + 15);
		accountEtLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		accountEtLp.addRule(RelativeLayout.RIGHT_OF, ACCOUNT_ICON_ID);
		tempLayout.setLayoutParams(accountEtLp);
		accountEt = (EditText)tempLayout.findViewById(ResourceIds.IdRes.accountEdit);
		accountEt.setHint("请输入账号");
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(tempLayout);
		
		contentLayout.addView(accountLayout);
		//提示信息
		getCodeTv=new TextView(context);
		// Width matches the edit fields' right margin, so the hint fills exactly the right-hand
		// column above the get-code button.
		RelativeLayout.LayoutParams codeTvLp=new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etLeftMargin - layoutLeftRightMargin + 15), RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeTvLp.topMargin = DensityUtil.dipToPx(context, 5);
		codeTvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Sits below the account row, and the phone row in turn sits below this view, so the rows
		// chain from top to bottom.
		codeTvLp.addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
		getCodeTv.setLayoutParams(codeTvLp);
		getCodeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		getCodeTv.setId(GET_CODE_TV_ID);
		// INVISIBLE, not GONE, so the hint still takes its height and the phone row keeps its
		// place when the hint is later shown.
		getCodeTv.setVisibility(View.INVISIBLE);//开始时不可见
		getCodeTv.setTextColor(0xFF2364A5);
		getCodeTv.setTextSize(16);
		contentLayout.addView(getCodeTv);
		//手机号layout
		RelativeLayout phoneLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneLayout.setLayoutParams(phoneLayoutLp);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setId(PHONE_LAYOUT_ID);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Added after setLayoutParams but still applied, because the phone row holds this same
		// params object and layout reads it later.
		phoneLayoutLp.addRule(RelativeLayout.BELOW, GET_CODE_TV_ID);
		//phone icon
		ImageView phoneIcon=new ImageView(context);
		RelativeLayout.LayoutParams phoneIconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		phoneIconLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		phoneIcon.setLayoutParams(phoneIconLp);
		phoneIcon.setImageResource(ResourceIds.DrawableRes.phoneIcon);
		phoneIcon.setId(PHONE_ICON_ID);
		phoneLayout.addView(phoneIcon);
		//phone editText
		phoneEt=new EditText(context);
		RelativeLayout.LayoutParams phoneEtLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneEtLp.rightMargin = DensityUtil.dipToPx(context, etLeftMargin-layoutLeftRightMargin + 15);
		phoneEtLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		phoneEtLp.addRule(RelativeLayout.RIGHT_OF, PHONE_ICON_ID);
		phoneEt.setLayoutParams(phoneEtLp);
		phoneEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		phoneEt.setHint("请输入手机号码");
		phoneEt.setId(PHONE_EDIT_ID);
		phoneEt.setSingleLine(true);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// Caps the phone number at 20 characters; the code field below is capped at 5.
		phoneEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		phoneEt.setTextSize(14);
		phoneEt.setTextColor(Color.BLACK);
		phoneLayout.addView(phoneEt);
		//获取验证码按钮
		getCodeBtn=new Button(context);
		// Button width is the reserved column minus the 15 dp gap, e.g. 160-50 = 110 dp by
		// default.
		RelativeLayout.LayoutParams getCodeBtnLp=new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etLeftMargin-layoutLeftRightMargin), RelativeLayout.LayoutParams.WRAP_CONTENT);
		getCodeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		getCodeBtnLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		getCodeBtn.setLayoutParams(getCodeBtnLp);
		getCodeBtn.setBackgroundResource(ResourceIds.DrawableRes.getCodeButtonBackground);
		getCodeBtn.setTextColor(Color.WHITE);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);
		contentLayout.addView(phoneLayout);
		
		//短信验证码layout
		RelativeLayout codeLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams codeLayoutLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The code row hangs below the phone row with a fixed 20 dp gap, while the gap above the
		// phone row comes from the hint line's height.
		codeLayoutLp.topMargin = DensityUtil.dipToPx(context, 20);
		codeLayoutLp.addRule(RelativeLayout.BELOW, PHONE_LAYOUT_ID);
		codeLayout.setLayoutParams(codeLayoutLp);
		//code icon
		ImageView codeIcon=new ImageView(context);
		RelativeLayout.LayoutParams codeIconLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		codeIconLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		codeIcon.setLayoutParams(codeIconLp);
		codeIcon.setId(CODE_ICON_ID);
		codeIcon.setImageResource(ResourceIds.DrawableRes.codeIcon);
		codeLayout.addView(codeIcon);
		//code editText
		codeEt=new EditText(context);
		RelativeLayout.LayoutParams codeEtLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeEtLp.rightMargin = DensityUtil.dipToPx(context, etLeftMargin-layoutLeftRightMargin + 15);
		codeEtLp.addRule(RelativeLayout.RIGHT_OF, CODE_ICON_ID);
		codeEtLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		codeEt.setLayoutParams(codeEtLp);
		codeEt.setId(CODE_EDIT_ID);
		codeEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		codeEt.setHint("请输入手机验证码");
		codeEt.setSingleLine(true);
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEt.setFilters(new InputFilter[]{new MaxLengthFilter(5)});
		codeEt.setTextSize(14);
		codeEt.setTextColor(Color.BLACK);
		codeLayout.addView(codeEt);
		//确定按钮
		confirmBtn=new Button(context);
		// The confirm button mirrors the get-code button's width and right alignment, so both
		// buttons line up in one column.
		RelativeLayout.LayoutParams confirmBtnLp=new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etLeftMargin-layoutLeftRightMargin), RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		confirmBtnLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		confirmBtn.setLayoutParams(confirmBtnLp);
		confirmBtn.setBackgroundResource(ResourceIds.DrawableRes.confirmButtonBackground);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setText("确定");
		codeLayout.addView(confirmBtn);
		contentLayout.addView(codeLayout);
		// The content area is added after the title bar, so it lies beneath it in this vertical
		// layout.
		addView(contentLayout);
	}

	/**
	 * 获取标题栏左边按钮
	 * @return 返回按钮
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}


	/**
	 * 确定按钮
	 * @return 确定按钮
	 */
	public Button getConfirmBtn() {
		return confirmBtn;
	}

	/**
	 * 返回用户输入的账号框
	 * @return 用户输入的账号edittext
	 */
	public EditText getAccountEt() {
		return accountEt;
	}

	/**
	 * 返回提示信息
	 * @return 提示信息
	 */
	public TextView getGetCodeTv() {
		// Starts INVISIBLE; callers must make it visible to show any message set on it.
		return getCodeTv;
	}

	/**
	 * 返回手机号输入框
	 * @return 手机号输入框
	 */
	public EditText getPhoneEt() {
		return phoneEt;
	}

	/**
	 * 获取手机验证码
	 * @return 获取手机验证码按钮
	 */
	public Button getGetCodeBtn() {
		return getCodeBtn;
	}
	
	/**
	 * 输入短信验证码框
	 * @return 输入短信验证码框
	 */
	public EditText getCodeEt()
	{
		return codeEt;
	}

}
