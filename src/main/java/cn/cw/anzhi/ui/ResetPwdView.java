/*
 * Builds the reset-password screen: a title bar with a back button and a right-hand button, then
 * two password rows centred in the space beneath. The bar's left and right buttons and both fields
 * are kept for callers to wire and read, but the bar itself is not kept. Both constructors run
 * initView, so the view is built whether it is made in code or from XML.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class ResetPwdView extends LinearLayout {
	private Button leftBtn;
	private Button finishBtn;
	private EditText newPwdEt;
	private EditText renewPwdEt;

	public ResetPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ResetPwdView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		//根布局的设置
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		//顶部导航条
		TitleBarView barView=new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		// The buttons are taken from the bar rather than created here, so listeners attached
		// through getLeftBtn and getFinishBtn go onto the bar's own buttons.
		leftBtn=barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		finishBtn=barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);
		//内容布局
		LinearLayout contentLayout=new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content area fills everything under the 45-high bar, and the 40 bottom margin
		// shrinks it, so CENTER gravity places the pair of rows 20 above the true middle of that
		// space.
		contentLayoutParams.bottomMargin=DensityUtil.dip2px(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
			// Each row is an icon at its natural size, a 10 gap and a 250-wide field, centred
			// vertically against each other.
			LinearLayout newPwdLayout=new LinearLayout(context);
			LinearLayout.LayoutParams newPwdLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			newPwdLayout.setLayoutParams(newPwdLayoutParams);
			newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
			newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
				ImageView newPwdIv=new ImageView(context);
				LinearLayout.LayoutParams newPwdIvParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				newPwdIvParams.rightMargin=DensityUtil.dip2px(context,10);
				newPwdIv.setLayoutParams(newPwdIvParams);
				newPwdIv.setImageResource(ResourceIds.DrawableRes.newPwdIcon);
				newPwdLayout.addView(newPwdIv);
				newPwdEt=new EditText(context);
				LinearLayout.LayoutParams newPwdParams=new LayoutParams(DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
				newPwdEt.setLayoutParams(newPwdParams);
				// The hint names a 6 to 20 character range, but this view only installs
				// MaxLengthFilter(20) and tests no lower bound, so any minimum is left to the
				// caller reading getNewPwdEt.
				newPwdEt.setHint("密码为6-20个字符");
				newPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editBg);
				newPwdEt.setSingleLine(true);
				newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				newPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
				newPwdEt.setTextSize(14);
				newPwdEt.setTextColor(Color.BLACK);
				newPwdLayout.addView(newPwdEt);
			contentLayout.addView(newPwdLayout);
			LinearLayout renewPwdLayout=new LinearLayout(context);
			LinearLayout.LayoutParams renewPwdLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 40 top margin is the gap between the two password rows.
			renewPwdLayoutParams.topMargin=DensityUtil.dip2px(context, 40);
			renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
			renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
			renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
				ImageView renewPwdIv=new ImageView(context);
				LinearLayout.LayoutParams renewPwdIvParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				renewPwdIvParams.rightMargin=DensityUtil.dip2px(context,10);
				renewPwdIv.setLayoutParams(renewPwdIvParams);
				renewPwdIv.setImageResource(ResourceIds.DrawableRes.renewPwdIcon);
				renewPwdLayout.addView(renewPwdIv);
				// Set up identically to newPwdEt, with the same masking and filter; nothing here
				// checks that the two entries match.
				renewPwdEt=new EditText(context);
				LinearLayout.LayoutParams renewPwdParams=new LayoutParams(DensityUtil.dip2px(context, 250), LayoutParams.WRAP_CONTENT);
				renewPwdEt.setLayoutParams(renewPwdParams);
				renewPwdEt.setHint("重复输入新密码");
				renewPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editBg);
				renewPwdEt.setSingleLine(true);
				renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				renewPwdEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
				renewPwdEt.setTextSize(14);
				renewPwdEt.setTextColor(Color.BLACK);
				renewPwdLayout.addView(renewPwdEt);
			contentLayout.addView(renewPwdLayout);
		addView(contentLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getFinishBtn() {
		return finishBtn;
	}

	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public EditText getRenewPwdEt() {
		return renewPwdEt;
	}
	
	
}
