/*
 * Builds a title bar entirely in code: one background layout holding a left button, a centered
 * title text and a right button. The three child views are kept in fields and returned by the
 * getters, so callers set texts, visibility and listeners after construction.
 */
package cn.cw.unionsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.unionsdk.util.ColorRes;
import cn.cw.unionsdk.util.DensityUtil;
import cn.cw.unionsdk.util.DrawableUtil;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout {
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;

	/**
	 * Only the single-argument constructor calls init; this one and the two-argument one build no
	 * children, so every getter returns null for a bar created through them.
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// 整个父容器
		RelativeLayout bgLayout = new RelativeLayout(context);
		LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		bgLayout.setLayoutParams(bgLayoutParams); // 设置相对布局参数
		// The background is an image that DrawableUtil loads from this asset path, so it stretches
		// to the full bar.
		bgLayout.setBackgroundDrawable(DrawableUtil.getDrawable(context,
				"unionsdk/cw_title_bg.9.png"));// 设置背景

		// 返回按钮
		leftButton = new Button(context);
		// Height is fixed while width wraps the text; setMinWidth below keeps a short label such
		// as the default one from giving a narrow button.
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 35));

		leftParams.leftMargin = DensityUtil.dip2px(context, 10);// 此处可以设置一定的偏移量，但是控件始终会居左显示
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftButton.setLayoutParams(leftParams);
		leftButton.setShadowLayer(1, 0, 1, ColorRes.cw_title_map);
		// Only the left button gets default text; the right button starts with no label, so
		// callers must supply one.
		leftButton.setText("返回");
		leftButton.setTextColor(ColorRes.cw_title_text);
		// 设置最小宽度
		leftButton.setMinWidth(DensityUtil.dip2px(context, 70));

		bgLayout.addView(leftButton);

		// 标题
		titleView = new TextView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		titleView.setTextSize(18);

		titleView.setTextColor(ColorRes.cw_title_text);
		titleView.setShadowLayer(1, 0, 1, ColorRes.cw_title_map);

		bgLayout.addView(titleView);

		// 右侧按钮
		rightButton = new Button(context);
		LayoutParams rightParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 35));
		rightParams.rightMargin = DensityUtil.dip2px(context, 10);
		// The right button is anchored to the right edge, and its right margin mirrors the left
		// button's left margin.
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The same as the one-argument addRule.
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rightButton.setLayoutParams(rightParams);

		rightButton.setMinWidth(DensityUtil.dip2px(context, 70));
		rightButton.setShadowLayer(1, 0, 1, ColorRes.cw_title_map);
		rightButton.setTextColor(ColorRes.cw_title_text);
		bgLayout.addView(rightButton);
		
		// bgLayout is the bar's only direct child, and all three views sit inside it.
		addView(bgLayout);
	}

	public Button getLeftBtn() {
		return leftButton;
	}

	public Button getRightBtn() {
		return rightButton;
	}

	public TextView getTitleTv() {
		return titleView;
	}
}
