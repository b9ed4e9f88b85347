/*
 * Builds an update dialog in code: a full-size container inset by margins chosen from the screen
 * orientation and width, holding a title bar, a scrollable message, a download section and a row
 * of buttons. Only the single-argument constructor builds these views. Callers reach each part
 * through the getters, set the message text and show or hide parts by visibility. The download
 * section (tip text plus progress bar) and the center button start GONE, so at first only the
 * message and the left and right buttons show.
 */
package cn.cw.unionsdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cw.unionsdk.util.ColorRes;
import cn.cw.unionsdk.util.DensityUtil;
import cn.cw.unionsdk.util.DeviceInfo;
import cn.cw.unionsdk.util.DrawableUtil;
import cn.cw.unionsdk.util.GlobalConfig;

public class UpdateLayout extends RelativeLayout{
	/**
	 * Fixed ids given through setId to the title bar and to the tip text.
	 */
	private static final int TITLE_BAR_ID = 1536;
	private static final int TIP_VIEW_ID = 1537;
	private TextView updateContentView;
	private ProgressBar downloadBar;
	private TextView tipView;
	
	private Button centerButton;
	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Vertical holder for the tip text and the progress bar. It sits in the same centered area as
	 * the message scroll view and starts GONE.
	 */
	private LinearLayout progressLayout;
	
	
	public UpdateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpdateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		// These defaults stay when no branch below matches, for example landscape width 1024 or
		// portrait width 600, giving 30 and 20.
		int mLayoutMarginWidth = 30;
		int mLayoutMarginHeight = 20;
		// The width from DeviceInfo is mostly compared against exact pixel values, so nearby
		// widths fall through to the defaults.
		int currWidth = DeviceInfo.getWidth(context);
		Configuration cfg = context.getResources().getConfiguration();
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			if (currWidth ==800 || currWidth ==854) {
				mLayoutMarginWidth = 30;
				mLayoutMarginHeight = 20;
			} else if(currWidth ==960 && 640==DeviceInfo.getHeight(context)) {
				mLayoutMarginWidth = 20;
				mLayoutMarginHeight = 20;
			} else if (currWidth == 960) { // 540 960
				mLayoutMarginWidth = 45;
				mLayoutMarginHeight = 30;
			} else if (currWidth >= 1280) {// 1280 1920
				mLayoutMarginWidth = 55;
				mLayoutMarginHeight = 40;
			} else if (currWidth == 480) {// 320 480
				mLayoutMarginWidth = 20;
				mLayoutMarginHeight = 15;
			} else if (currWidth < 480) { // 320
				mLayoutMarginWidth = 15;
				mLayoutMarginHeight = 10;
			}
		} else { // 竖屏
			// In portrait the height margin is much larger than the width margin. For example,
			// width 720 gives 35 and 90.
			if (currWidth ==480) { // 320 480 
				mLayoutMarginWidth = 20;
				mLayoutMarginHeight = 55;
			} else if (currWidth ==540 || 640==currWidth) { // 540 960
				mLayoutMarginWidth = 25;
				mLayoutMarginHeight = 70;
			} else if (currWidth == 720) { // 720 1280
				mLayoutMarginWidth = 35;
				mLayoutMarginHeight = 90;
			} else if (currWidth >= 800) {
				mLayoutMarginWidth = 40;
				mLayoutMarginHeight = 100;
			} else if (currWidth <= 320) { // 320
				mLayoutMarginWidth = 15;
				mLayoutMarginHeight = 25;
			}
		}
		// layout
		RelativeLayout innerLayout = new RelativeLayout(context);
		LayoutParams innerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The chosen numbers go through dip2px, with equal values applied to both sides of each
		// axis.
		innerLayoutParams.leftMargin=DensityUtil.dip2px(context, mLayoutMarginWidth);
		innerLayoutParams.rightMargin=DensityUtil.dip2px(context, mLayoutMarginWidth);
		innerLayoutParams.topMargin=DensityUtil.dip2px(context, mLayoutMarginHeight);
		innerLayoutParams.bottomMargin=DensityUtil.dip2px(context, mLayoutMarginHeight);
		innerLayout.setLayoutParams(innerLayoutParams);
		// Only the inset inner area gets this background color, so the margins leave the parent's
		// own area visible around it.
		innerLayout.setBackgroundColor(ColorRes.cw_background_8);
		addView(innerLayout);

		TitleBar barView = new TitleBar(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, GlobalConfig.TITLE_HEIGHT));
		titleParams.addRule(ALIGN_PARENT_TOP, TRUE);
		barView.setLayoutParams(titleParams);
		// Both side buttons of the title bar are hidden, so only the title text shows.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("更新");
		barView.setId(TITLE_BAR_ID);
		innerLayout.addView(barView);
		
		ScrollView scrollView = new ScrollView(context);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The scroll view adds fixed offsets on top of the outer margins. With 30/20 it gets 50 on
		// each side, 50 at the top and 70 at the bottom, all passed to dip2px.
		scrollViewParams.leftMargin = DensityUtil.dip2px(context, mLayoutMarginWidth + 20);
		scrollViewParams.rightMargin = DensityUtil.dip2px(context, mLayoutMarginWidth + 20);
		scrollViewParams.topMargin = DensityUtil.dip2px(context, mLayoutMarginHeight + 30);
		scrollViewParams.bottomMargin = DensityUtil.dip2px(context, mLayoutMarginHeight + 50);
		scrollView.setLayoutParams(scrollViewParams);

		innerLayout.addView(scrollView);

		updateContentView = new TextView(context);
		// FrameLayout.LayoutParams are used because ScrollView is a FrameLayout and takes its
		// single child with those params.
		FrameLayout.LayoutParams updateContentTvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		updateContentView.setLayoutParams(updateContentTvParams);
		updateContentView.setTextColor(ColorRes.cw_title_text);
		updateContentView.setTextSize(18);
		updateContentView.setGravity(Gravity.CENTER);
		updateContentView.setShadowLayer(1, 0, 1, ColorRes.cw_title_map);
		scrollView.addView(updateContentView);
		
		progressLayout = new LinearLayout(context);
		LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		progressLayoutParams.addRule(CENTER_IN_PARENT);
		progressLayout.setLayoutParams(progressLayoutParams);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setVisibility(View.GONE);
		innerLayout.addView(progressLayout);
		
		
		tipView = new TextView(context);
		// The parent is the vertical LinearLayout, so LinearLayout params apply; the bottom margin
		// spaces the tip from the bar below it.
		LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipTvParams.bottomMargin = DensityUtil.dip2px(context, 10);
		tipView.setGravity(Gravity.CENTER);
		tipView.setLayoutParams(tipTvParams);
		tipView.setTextColor(ColorRes.cw_title_text);
		tipView.setText("下载中...");
		tipView.setShadowLayer(1, 0, 1, ColorRes.cw_title_map);
		tipView.setId(TIP_VIEW_ID);
		tipView.setTextSize(18);
		progressLayout.addView(tipView);
		
		FrameLayout downloadBarLayout = new FrameLayout(context);
		LinearLayout.LayoutParams downloadFlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins of 50 on each side make the bar narrower than the dialog. The bar itself sits
		// inside this FrameLayout.
		downloadFlParams.leftMargin=DensityUtil.dip2px(context, 50);
		downloadFlParams.rightMargin=DensityUtil.dip2px(context, 50);
		downloadBarLayout.setLayoutParams(downloadFlParams);
		progressLayout.addView(downloadBarLayout);
		
		// Passing null attributes with the horizontal style attribute gives a horizontal,
		// determinate bar instead of the default spinner.
		downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 30));
		
		LayerDrawable drawable = null;
		// Rebuilds the bar's progress drawable layer by layer. The background and progress layers
		// are replaced with vertical gradients, and every other layer is reused as it is.
		try {
			drawable = (LayerDrawable) downloadBar.getProgressDrawable();
			Drawable[] d = new Drawable[drawable.getNumberOfLayers()];
			for(int i = 0,len = drawable.getNumberOfLayers();i<len;i++){
				switch (drawable.getId(i)) {
				case android.R.id.background:
					GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff,0xffe3e2e2,0xffd5d4d4});
					gradientDrawable.setGradientRadius(10);
					d[i] = gradientDrawable;
					break;
				case android.R.id.progress:
					// The old progress layer is cast to ClipDrawable only so its level can be
					// copied. That way the new layer starts showing the same fill.
					ClipDrawable oldDrawable = (ClipDrawable) drawable.getDrawable(i);
					GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xff2e8fd2,0xff257ebd,0xff1c6eaa});
					gradientDrawable1.setGradientRadius(10);
					// The gradient is clipped horizontally from the left edge, so its level (0 to
					// 10000) controls how much of the width is drawn.
					ClipDrawable proDrawable = new ClipDrawable(gradientDrawable1, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					proDrawable.setLevel(oldDrawable.getLevel());
					d[i] = proDrawable;
					break;
				case android.R.id.secondaryProgress:
					d[i] = drawable.getDrawable(i);
					break;
				default:
					d[i] = drawable.getDrawable(i);
					break;
				}
			}
			LayerDrawable layerDrawable = new LayerDrawable(d);
			downloadBar.setProgressDrawable(layerDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Progress values for this bar run from 0 to 100.
		downloadBar.setMax(100);
		downloadBar.setIndeterminate(false);//设置界面进度条
		downloadBar.setLayoutParams(downloadParams);
		downloadBarLayout.addView(downloadBar);
		
		RelativeLayout bottomLayout = new RelativeLayout(context);
		// The bottom row is 40 tall, sits 20 from the bottom of the inner area and is inset 25 on
		// each side.
		LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));
		bottomLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		bottomLayoutParams.bottomMargin = DensityUtil.dip2px(context, 20);
		bottomLayoutParams.leftMargin=DensityUtil.dip2px(context, 25);
		bottomLayoutParams.rightMargin=DensityUtil.dip2px(context, 25);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		innerLayout.addView(bottomLayout);
		
		leftButton = new Button(context);
		leftButton.setText("退出游戏");
		// Each of the three buttons is a fixed 100 by 40, placed at the left, center and right of
		// the row.
		LayoutParams leftBtnParams = new LayoutParams(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 40));
		leftBtnParams.addRule(ALIGN_PARENT_LEFT);
		leftButton.setLayoutParams(leftBtnParams);
		
		// The background is a state drawable that DrawableUtil.createStateDrawable builds from two
		// images.
		leftButton.setBackgroundDrawable(DrawableUtil.createStateDrawable(context,DrawableUtil.getDrawable(context,"unionsdk/cw_red_nor.9.png"),DrawableUtil.getDrawable(context,"unionsdk/cw_red_sel.9.png")));
		leftButton.setTextColor(ColorRes.cw_white);
		leftButton.setTextSize(18);
		leftButton.setShadowLayer(1, 0, 1, ColorRes.cw_red_shadow);
		bottomLayout.addView(leftButton);
		
		centerButton = new Button(context);
		centerButton.setText("确定");
		LayoutParams centerBtnParams = new LayoutParams(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 40));
		centerBtnParams.addRule(CENTER_HORIZONTAL);
		centerButton.setLayoutParams(centerBtnParams);
		// The center button starts GONE. Callers that need a single button can show it through
		// getCenterBtn and hide the others.
		centerButton.setVisibility(View.GONE);
		centerButton.setBackgroundDrawable(DrawableUtil.createStateDrawable(context,DrawableUtil.getDrawable(context,"unionsdk/cw_grey_btn.9.png"),DrawableUtil.getDrawable(context,"unionsdk/cw_grey_sel.9.png")));
		centerButton.setTextColor(ColorRes.cw_white);
		centerButton.setShadowLayer(1, 0, 1, ColorRes.cw_grey);
		centerButton.setTextSize(18);
		bottomLayout.addView(centerButton);
		rightButton = new Button(context);
		rightButton.setText("否");
		LayoutParams rightBtnParams = new LayoutParams(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 40));
		rightBtnParams.addRule(ALIGN_PARENT_RIGHT);
		rightButton.setLayoutParams(rightBtnParams);
		rightButton.setBackgroundDrawable(DrawableUtil.createStateDrawable(context,DrawableUtil.getDrawable(context,"unionsdk/cw_blue_big_nor.9.png"),DrawableUtil.getDrawable(context,"unionsdk/cw_blue_big_sel.9.png")));
		rightButton.setTextColor(ColorRes.cw_white);
		rightButton.setShadowLayer(1, 0, 1, ColorRes.cw_blue_shadow);
		rightButton.setTextSize(18);
		bottomLayout.addView(rightButton);
	}
	
	public TextView getUpdateContentTv() {
		return updateContentView;
	}

	public ProgressBar getDownloadBar() {
		return downloadBar;
	}
	
	public TextView getTipTv() {
		return tipView;
	}
	
	public Button getLeftBtn() {
		return leftButton;
	}
	
	public Button getCenterBtn() {
		return centerButton;
	}

	public Button getRightBtn() {
		return rightButton;
	}
	
	public LinearLayout getProgressLayout() {
		return progressLayout;
	}
}
