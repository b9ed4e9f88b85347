/*
 * Builds a title bar in code: a left button, a centered title and a right button inside an inner
 * layout that fills the bar, giving two stacked backgrounds. Callers size the bar and customize
 * the three children through the getters. The left button starts with a back label and the right
 * one with no text.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class TitleBarView extends RelativeLayout {
	private Button leftBtn;
	private Button rightBtn;
	private TextView titleTv;

	/**
	 * Only the one-argument constructor builds the children; through this and the two-argument
	 * constructor the getters return null.
	 */
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		setBackgroundResource(ResourceIds.DrawableRes.titleBarBg);
		// Fills the bar and draws a second background over the bar's own.
		RelativeLayout bgLayout = new RelativeLayout(context);
		LayoutParams bgLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams);
		bgLayout.setBackgroundResource(ResourceIds.DrawableRes.titleBarInnerBg);
		leftBtn = new Button(context);
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dp(context, 35));
		leftParams.leftMargin = DensityUtil.dp(context, 10);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtn.setLayoutParams(leftParams);
		leftBtn.setBackgroundResource(ResourceIds.DrawableRes.barBtnBg);
		leftBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		leftBtn.setText("返回");
		leftBtn.setTextColor(0xff013c6b);
		bgLayout.addView(leftBtn);
		titleTv = new TextView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered in the whole bar regardless of how wide either button is.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextSize(18);
		titleTv.setTextColor(0xff013c6b);
		titleTv.setShadowLayer(1, 0, 1, 0xff76e2f6);
		bgLayout.addView(titleTv);
		rightBtn = new Button(context);
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dp(context, 35));
		rightParams.rightMargin = DensityUtil.dp(context, 10);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rightBtn.setLayoutParams(rightParams);
		// Keeps the right button at least 50 wide even when its text is short or empty.
		rightBtn.setMinWidth(DensityUtil.dp(context, 50));
		rightBtn.setBackgroundResource(ResourceIds.DrawableRes.barBtnBg);
		rightBtn.setShadowLayer(1, 0, 1, 0xff76e2f6);
		rightBtn.setTextColor(0xff013c6b);
		bgLayout.addView(rightBtn);
		addView(bgLayout);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	public TextView getTitleTv() {
		return titleTv;
	}
}
