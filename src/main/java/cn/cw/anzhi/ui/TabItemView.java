/*
 * Builds one tab cell: an icon area on top and a name label below, with a small count badge
 * overlaid on the icon area's top-right corner. The badge image and its text both start GONE.
 * Callers show them and set the icon, count and name through the getters.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class TabItemView extends LinearLayout {
	private RelativeLayout iconLayout;
	private ImageView iconIv;
	private RelativeLayout countLayout;
	private ImageView countIv;
	private TextView countTv;
	private TextView tabNameTv;

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public TabItemView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		setOrientation(VERTICAL);
		
		// Icon area is 60 by 40 with a left margin of 17. The centered 40-square icon covers 10 to
		// 50 across that width.
		iconLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 60), DensityUtil.dp(context, 40));
		iconLayoutParams.leftMargin = DensityUtil.dp(context, 17);
		iconLayout.setLayoutParams(iconLayoutParams);
		iconIv = new ImageView(context);
		RelativeLayout.LayoutParams iconIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dp(context, 40), DensityUtil.dp(context, 40));
		iconIvParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		iconIv.setLayoutParams(iconIvParams);
		iconLayout.addView(iconIv);

		// The 25-square badge is right-aligned, so it covers 35 to 60 and overlaps the icon's
		// right 15. Because it is added after the icon, it is drawn over the icon.
		countLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams countLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dp(context, 25), DensityUtil.dp(context, 25));
		countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		countLayoutParams.topMargin = DensityUtil.dp(context, 3);
		countLayout.setLayoutParams(countLayoutParams);
		countIv = new ImageView(context);
		RelativeLayout.LayoutParams countIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dp(context, 25), DensityUtil.dp(context, 25));
		countIv.setLayoutParams(countIvParams);
		countIv.setImageResource(ResourceIds.DrawableRes.countBg);
		countIv.setVisibility(View.GONE);
		countLayout.addView(countIv);
		// Added after the badge image in the same box and centered in it, so the number is drawn
		// on top of the badge background.
		countTv = new TextView(context);
		RelativeLayout.LayoutParams countTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		countTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		countTv.setLayoutParams(countTvParams);
		countTv.setTextColor(Color.WHITE);
		countTv.setVisibility(View.GONE);
		countLayout.addView(countTv);
		iconLayout.addView(countLayout);
		addView(iconLayout);

		// Shares the icon area's width of 60 and left margin of 17, so the horizontally centered
		// name sits directly under the icon.
		tabNameTv = new TextView(context);
		LinearLayout.LayoutParams tabNameTvParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(context, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
		tabNameTvParams.leftMargin = DensityUtil.dp(context, 17);
		tabNameTvParams.topMargin = DensityUtil.dp(context, 5);
		tabNameTvParams.bottomMargin = DensityUtil.dp(context, 2);
		tabNameTv.setLayoutParams(tabNameTvParams);
		tabNameTv.setGravity(Gravity.CENTER_HORIZONTAL);
		tabNameTv.setTextColor(0xff2364a5);
		addView(tabNameTv);
	}

	public ImageView getCountIv() {
		return countIv;
	}

	public ImageView getIconIv() {
		return iconIv;
	}

	public TextView getTabNameTv() {
		return tabNameTv;
	}

	public RelativeLayout getIconLayout() {
		return iconLayout;
	}

	public TextView getCountTv() {
		return countTv;
	}

	public RelativeLayout getCountLayout() {
		return countLayout;
	}
}
