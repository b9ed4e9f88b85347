/*
 * Builds a static about screen in code. The root is a vertical layout holding a title bar, a
 * horizontal row with the app icon beside a two-line name and version text, and a block of
 * developer contact text. The only part handed to callers is the title bar, through getBarView, so
 * a host can attach handlers to its buttons.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class AboutView extends LinearLayout {
    /**
     * Assigned once in initView and returned by getBarView. The right button is hidden below, and
     * the left button keeps whatever state TitleBarView gives it.
     */
    private TitleBarView titleBar;

	/**
	 * Both constructors go through initView, so a view inflated from XML and one created in code
	 * get the same children.
	 */
	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AboutView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// This is the same light grey background that AccountView uses.
		setBackgroundColor(0xffdfdfdf);
		setOrientation(VERTICAL);
		
		titleBar = new TitleBarView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		titleBar.setLayoutParams(titleParams);
		titleBar.getTitleTv().setText("关于");
		// INVISIBLE rather than GONE keeps the button's space in the title bar's layout.
		titleBar.getRightBtn().setVisibility(View.INVISIBLE);
		addView(titleBar);
		
		LinearLayout iconLayout = new LinearLayout(context);
		LinearLayout.LayoutParams iconLParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		iconLayout.setOrientation(HORIZONTAL);
		iconLayout.setLayoutParams(iconLParams);

		ImageView iconIv = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 120), DensityUtil.dpToPx(context, 100));
		// The 35dp left margin lines the icon up with the 35dp left margins of the detail text
		// below. The 20dp right margin is the gap before the name text.
		iconParams.leftMargin = DensityUtil.dpToPx(context, 35);
		iconParams.rightMargin = DensityUtil.dpToPx(context, 20);
		iconParams.topMargin = DensityUtil.dpToPx(context, 25);
		iconIv.setLayoutParams(iconParams);
		iconIv.setImageResource(ResourceIds.DrawableRes.appIconRes);
		iconIv.setLayoutParams(iconParams);
		iconIv.setScaleType(ScaleType.FIT_CENTER);
		iconLayout.addView(iconIv);

		TextView nameVersionTv = new TextView(context);
		// In this horizontal row, MATCH_PARENT after the fixed 120dp icon makes the text take the
		// width that is left.
		LinearLayout.LayoutParams nameVersionParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nameVersionParams.leftMargin = DensityUtil.dpToPx(context, 35);
		nameVersionParams.topMargin = DensityUtil.dpToPx(context, 25);
		nameVersionTv.setLayoutParams(nameVersionParams);
		// A multiplier of 1.7 spreads the name and version lines apart. The detail block below
		// uses 1.5.
		nameVersionTv.setLineSpacing(0, 1.7f);
		nameVersionTv.setTextColor(0xff676767);
		nameVersionTv.setTextScaleX(1f);
		nameVersionTv.setTextSize(15f);
		nameVersionTv.setText("示例应用\nV1.1.0版本");
		iconLayout.addView(nameVersionTv);
		
		addView(iconLayout);
		
		TextView detailTv = new TextView(context);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailParams.leftMargin = DensityUtil.dpToPx(context, 35);
		detailParams.topMargin = DensityUtil.dpToPx(context, 10);
		detailTv.setLayoutParams(detailParams);
		detailTv.setTextColor(0xff676767);
		detailTv.setLineSpacing(0, 1.5f);
		detailTv.setTextScaleX(1f);
		detailTv.setTextSize(15f);
		detailTv.setText("开发商：示例工作室\n客服QQ：12345678\n客服邮箱：service@studio.example");
		addView(detailTv);
		
	}

    /**
     * Never null once constructed, because both constructors build the bar before returning.
     */
    public TitleBarView getBarView(){
    	return titleBar;
    }
}
