/*
 * Builds a reset-password screen as a vertical stack. A title bar's left and right buttons serve
 * as the back and finish controls, and below it a content area centers two rows, each an icon
 * followed by a masked single-line field. Both constructors call initLayout, so the getters return
 * the views created there for callers to attach listeners and read the two entries.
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

public class ResetPwdView2 extends LinearLayout {
	private Button leftBtn;
	private Button finishBtn;
	private EditText newPwdEt;
	private EditText renewPwdEt;

	public ResetPwdView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public ResetPwdView2(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);
		// The bar itself is kept only as a local; just its left and right buttons are stored in
		// fields.
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dp(context, 45));
		barView.setLayoutParams(titleParams);
		// The left button keeps the bar's own default label; only the right button is relabelled,
		// as the finish action.
		leftBtn = barView.getLeftBtn();
		barView.getTitleTv().setText("重置密码");
		finishBtn = barView.getRightBtn();
		finishBtn.setText("完成");
		addView(barView);

		// Fills the height left under the bar and centers its rows. The 40 bottom margin shrinks
		// that area from below, so the rows sit about 20 above the middle of the remaining space.
		LinearLayout contentLayout = new LinearLayout(context);
		LayoutParams contentLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayoutParams.bottomMargin = DensityUtil.dp(context, 40);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);

		LinearLayout newPwdLayout = new LinearLayout(context);
		LayoutParams newPwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdLayout.setLayoutParams(newPwdLayoutParams);
		newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView newPwdIv = new ImageView(context);
		LinearLayout.LayoutParams newPwdIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		newPwdIvParams.rightMargin = DensityUtil.dp(context, 10);
		newPwdIv.setLayoutParams(newPwdIvParams);
		newPwdIv.setImageResource(ResourceIds.DrawableRes.newPwdIcon);
		newPwdLayout.addView(newPwdIv);
		newPwdEt = new EditText(context);
		LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 250), LayoutParams.WRAP_CONTENT);
		newPwdEt.setLayoutParams(newPwdParams);
		// Only this hint mentions the minimum of 6; nothing in this view checks it. setFilters
		// below replaces the array, leaving the MaxLengthFilter built with 20 as the only filter.
		newPwdEt.setHint("密码为6-20个字符");
		newPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
		newPwdEt.setSingleLine(true);
		newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		newPwdEt.setTextSize(14);
		newPwdEt.setTextColor(Color.BLACK);
		newPwdLayout.addView(newPwdEt);
		contentLayout.addView(newPwdLayout);

		LinearLayout renewPwdLayout = new LinearLayout(context);
		LayoutParams renewPwdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Sets a gap of 40 between the two rows. Each row is an icon with a right margin of 10
		// plus a field 250 wide, centered by the parent's CENTER gravity, so the fields line up
		// when both icons have the same width.
		renewPwdLayoutParams.topMargin = DensityUtil.dp(context, 40);
		renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
		renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView renewPwdIv = new ImageView(context);
		LinearLayout.LayoutParams renewPwdIvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		renewPwdIvParams.rightMargin = DensityUtil.dp(context, 10);
		renewPwdIv.setLayoutParams(renewPwdIvParams);
		renewPwdIv.setImageResource(ResourceIds.DrawableRes.renewPwdIcon);
		renewPwdLayout.addView(renewPwdIv);
		renewPwdEt = new EditText(context);
		LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 250), LayoutParams.WRAP_CONTENT);
		renewPwdEt.setLayoutParams(renewPwdParams);
		renewPwdEt.setHint("重复输入新密码");
		renewPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
		renewPwdEt.setSingleLine(true);
		renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		renewPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
		renewPwdEt.setTextSize(14);
		renewPwdEt.setTextColor(Color.BLACK);
		renewPwdLayout.addView(renewPwdEt);
		contentLayout.addView(renewPwdLayout);

		addView(contentLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	/**
	 * Returns the bar's own right button, so a listener set here acts on the title bar's button.
	 */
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
