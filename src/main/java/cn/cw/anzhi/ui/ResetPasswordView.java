/*
 * Builds a password-reset form in code: a title bar sits above an inset RelativeLayout that stacks
 * an account row, an invisible text line, a phone row with a code-request button, and a code row
 * with a confirm button. initViews is called only from the one-argument constructor and picks its
 * margins from the screen size. The rows are chained with BELOW rules on fixed ids. The view holds
 * no behaviour of its own: the getters hand its buttons and fields to a caller that attaches
 * listeners and reads the input.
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

public class ResetPasswordView extends LinearLayout{
	/**
	 * Fixed ids let RelativeLayout rules such as RIGHT_OF and BELOW point at sibling views, so
	 * each must be distinct within the container whose rules refer to it.
	 */
	private static final int ID_ACCOUNT_ICON = 1281;
	private static final int ID_PHONE_ICON = 1282;
	private static final int ID_PHONE_INPUT = 1283;
	private static final int ID_CODE_ICON = 1284;
	private static final int ID_CODE_INPUT = 1285;
	private static final int ID_ACCOUNT_LAYOUT = 1286;
	private static final int ID_PHONE_LAYOUT = 1287;
	private static final int ID_GET_CODE_TV = 1288;
	
	private Button leftBtn;
	private Button confirmBtn;
	private EditText accountEt;
	private TextView getCodeTv;
	private EditText phoneEt;
	private Button getCodeBtn;
	private EditText codeEt;
	
	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ResetPasswordView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Margins chosen by screen width (and height for 960x640)
		int screenWidth = DeviceInfo.getScreenWidth(context);
		// Any width not matched below keeps these defaults. marginWidth insets the form on the
		// left, right and bottom, and etMargin is the right margin that reserves a button column
		// beside each input. The 960x640 test must come before the plain 960 test, or 960-wide
		// screens of that height would get 25 and 160.
		int marginWidth = 15;
		int etMargin = 120;
		if (screenWidth == 800) {
			marginWidth = 20;
			etMargin = 130;
		} else if (screenWidth == 854) {
			marginWidth = 17;
			etMargin = 130;
		} else if (screenWidth == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
			marginWidth =17;
			etMargin = 130;
		} else if (screenWidth == 960) {
			marginWidth = 25;
			etMargin = 160;
		} else if (screenWidth >= 1280) {
			marginWidth = 30;
			etMargin = 170;
		}else if(screenWidth == 480) {
			marginWidth = 10;
			etMargin = 120;
		}
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		
		TitleBarView titleBarView = new TitleBarView(context);
		// The title bar has a fixed 45 dp height, and the form below fills the rest.
		RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 45));
		titleBarView.setLayoutParams(titleBarLp);
		// INVISIBLE rather than GONE keeps the unused right button's space in the title bar.
		titleBarView.getRightBtn().setVisibility(View.INVISIBLE);
		titleBarView.getTitleTv().setText("忘记密码");
		leftBtn = titleBarView.getLeftBtn();
		addView(titleBarView);
		
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutLp.leftMargin = DensityUtil.dipToPx(context, marginWidth);
		layoutLp.rightMargin= DensityUtil.dipToPx(context, marginWidth);
		layoutLp.bottomMargin = DensityUtil.dipToPx(context, marginWidth);
		layout.setLayoutParams(layoutLp);
		// Gravity on the RelativeLayout centres the stacked rows as a group within the height left
		// under the title bar.
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout accountLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams accountLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountLayout.setLayoutParams(accountLp);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		accountLayout.setId(ID_ACCOUNT_LAYOUT);
		
		ImageView accountIcon = new ImageView(context);
		RelativeLayout.LayoutParams accountIconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		accountIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		accountIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		accountIcon.setLayoutParams(accountIconLp);
		accountIcon.setImageResource(ResourceIds.DrawableRes.accountIcon);
		accountIcon.setId(ID_ACCOUNT_ICON);
		accountLayout.addView(accountIcon);
		
		// The layout is inflated without a parent, so its root's XML layout params are not applied
		// and the RelativeLayout params set here take their place. The cast and lookup assume the
		// layout contains the accountEditText id.
		LinearLayout linearLayout=(LinearLayout)LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.accountInput, null, false);
		RelativeLayout.LayoutParams accountEtLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each input stops etMargin dp short of its row's right edge, leaving room for the
		// right-aligned column.
		accountEtLp.rightMargin = DensityUtil.dipToPx(context, etMargin);
		accountEtLp.addRule(RelativeLayout.RIGHT_OF, ID_ACCOUNT_ICON);
		accountEtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		linearLayout.setLayoutParams(accountEtLp);
		accountEt=(EditText)linearLayout.findViewById(ResourceIds.IdRes.accountEditText);
		accountEt.setHint("请输入账号");
		accountEt.setTextSize(14);
		accountEt.setTextColor(Color.BLACK);
		accountLayout.addView(linearLayout);
		
		layout.addView(accountLayout);
		
		getCodeTv = new TextView(context);
		// The width is etMargin - marginWidth. In the 854 case that is 130 - 17 = 113 dp, so the
		// right-aligned column sits 17 dp clear of an input that stops 130 dp from the edge. The
		// two buttons use the same width.
		RelativeLayout.LayoutParams getCodeTvLp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etMargin - marginWidth), LayoutParams.WRAP_CONTENT);
		getCodeTvLp.topMargin = DensityUtil.dipToPx(context, 5);
		getCodeTvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getCodeTvLp.addRule(RelativeLayout.BELOW, ID_ACCOUNT_LAYOUT);
		getCodeTv.setLayoutParams(getCodeTvLp);
		getCodeTv.setGravity(Gravity.CENTER);
		getCodeTv.setId(ID_GET_CODE_TV);
		// Invisible rather than gone, so it still takes up its height plus the 5 dp top margin,
		// and the phone row below it keeps its position whether or not the text is shown.
		getCodeTv.setVisibility(View.INVISIBLE);
		getCodeTv.setTextColor(0xff2364a5);
		getCodeTv.setTextSize(15);
		layout.addView(getCodeTv);
		
		RelativeLayout phoneLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams phoneLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneLayout.setLayoutParams(phoneLayoutLp);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setId(ID_PHONE_LAYOUT);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The rule is added to the params object already given to phoneLayout, so it still applies
		// when the parent lays out its children.
		phoneLayoutLp.addRule(RelativeLayout.BELOW, ID_GET_CODE_TV);
		
		ImageView phoneIcon = new ImageView(context);
		RelativeLayout.LayoutParams phoneIconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		phoneIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		phoneIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneIcon.setLayoutParams(phoneIconLp);
		phoneIcon.setImageResource(ResourceIds.DrawableRes.phoneIcon);
		phoneIcon.setId(ID_PHONE_ICON);
		phoneLayout.addView(phoneIcon);
		
		phoneEt = new EditText(context);
		RelativeLayout.LayoutParams phoneEtLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneEtLp.rightMargin = DensityUtil.dipToPx(context, etMargin);
		phoneEtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneEtLp.addRule(RelativeLayout.RIGHT_OF, ID_PHONE_ICON);
		phoneEt.setLayoutParams(phoneEtLp);
		phoneEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		phoneEt.setHint("请输入手机号码");
		phoneEt.setId(ID_PHONE_INPUT);
		phoneEt.setSingleLine(true);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		// setFilters replaces any filters the field already had, leaving MaxLengthFilter with 20
		// as its only filter.
		phoneEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		phoneEt.setTextSize(14);
		phoneEt.setTextColor(Color.BLACK);
		phoneLayout.addView(phoneEt);
		
		getCodeBtn = new Button(context);
		RelativeLayout.LayoutParams getCodeBtnLp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etMargin - marginWidth), LayoutParams.WRAP_CONTENT);
		getCodeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getCodeBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
		getCodeBtn.setLayoutParams(getCodeBtnLp);
		getCodeBtn.setBackgroundResource(ResourceIds.DrawableRes.getCodeButton);
		getCodeBtn.setTextColor(Color.WHITE);
		getCodeBtn.setText("点击获取验证码");
		phoneLayout.addView(getCodeBtn);
	
		layout.addView(phoneLayout);
		
		RelativeLayout codeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams codeLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only the code row gets a 20 dp top margin, because the gap above the phone row comes
		// from the invisible text line.
		codeLayoutLp.topMargin = DensityUtil.dipToPx(context, 20);
		codeLayoutLp.addRule(RelativeLayout.BELOW, ID_PHONE_LAYOUT);
		codeLayout.setLayoutParams(codeLayoutLp);
		
		ImageView codeIcon = new ImageView(context);
		RelativeLayout.LayoutParams codeIconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		codeIconLp.rightMargin = DensityUtil.dipToPx(context, 10);
		codeIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		codeIcon.setLayoutParams(codeIconLp);
		codeIcon.setId(ID_CODE_ICON);
		codeIcon.setImageResource(ResourceIds.DrawableRes.codeIcon);
		codeLayout.addView(codeIcon);
		
		codeEt = new EditText(context);
		RelativeLayout.LayoutParams codeEtLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeEtLp.rightMargin = DensityUtil.dipToPx(context, etMargin);
		codeEtLp.addRule(RelativeLayout.RIGHT_OF, ID_CODE_ICON);
		codeEtLp.addRule(RelativeLayout.CENTER_VERTICAL);
		codeEt.setLayoutParams(codeEtLp);
		codeEt.setId(ID_CODE_INPUT);
		codeEt.setBackgroundResource(ResourceIds.DrawableRes.inputBackground);
		codeEt.setHint("请输入手机验证码");
		codeEt.setSingleLine(true);
		// The code field also uses the phone input type, so the keyboard offers digits; its only
		// filter is MaxLengthFilter with 5.
		codeEt.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEt.setFilters(new InputFilter[]{new MaxLengthFilter(5)});
		codeEt.setTextSize(14);
		codeEt.setTextColor(Color.BLACK);
		codeLayout.addView(codeEt);
	
		confirmBtn = new Button(context);
		RelativeLayout.LayoutParams confirmBtnLp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, etMargin - marginWidth), LayoutParams.WRAP_CONTENT);
		confirmBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmBtn.setLayoutParams(confirmBtnLp);
		confirmBtn.setBackgroundResource(ResourceIds.DrawableRes.confirmButton);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setText("确定");
		codeLayout.addView(confirmBtn);
		
		layout.addView(codeLayout);
		
		
		// The form is added after the title bar, so in this vertical layout it sits below it.
		addView(layout);
	}

	/**
	 * These getters return the children built in initViews so that callers can attach click
	 * handlers and read the typed values; they do no other work.
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getConfirmBtn() {
		return confirmBtn;
	}

	public EditText getAccountEt() {
		return accountEt;
	}

	public TextView getGetCodeTv() {
		return getCodeTv;
	}

	public EditText getPhoneEt() {
		return phoneEt;
	}

	public Button getGetCodeBtn() {
		return getCodeBtn;
	}

	public EditText getCodeEt() {
		return codeEt;
	}
	
	

	
}
