/*
 * Builds a vertical screen with a 45-high title bar over a list that fills the rest, both shown
 * against the recommendBg background. The bar hides its left button and labels its right one.
 * Callers reach the bar and list through the getters to attach an adapter and listeners; only the
 * one-argument constructor builds these children.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class RecommendView extends LinearLayout {
	private TitleBarView barView;
	private ListView recommendLv;

	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RecommendView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		//根布局的设置，背景色
		setBackgroundResource(ResourceIds.BackgroundRes.recommendBg);
		setOrientation(LinearLayout.VERTICAL);
		//顶部导航栏
		barView=new TitleBarView(context);
		LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));
		barView.setLayoutParams(titleParams);
		// INVISIBLE rather than GONE keeps the button's space, so the bar's layout around it is
		// unchanged.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getRightBtn().setText("关于");
		barView.getTitleTv().setText("精品推荐");
		addView(barView);
		//精品推荐下载列表
		recommendLv=new ListView(context);
		LinearLayout.LayoutParams lvParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		recommendLv.setLayoutParams(lvParams);
		recommendLv.setBackgroundColor(Color.TRANSPARENT);
		// A transparent hint stops the list filling with a solid colour while scrolling, so
		// recommendBg stays visible behind it.
		recommendLv.setCacheColorHint(Color.TRANSPARENT);
		recommendLv.setDivider(context.getResources().getDrawable(ResourceIds.DrawableRes.listDivider));
		recommendLv.setDividerHeight(DensityUtil.dip2px(context, 2));
		recommendLv.setSelector(android.R.color.transparent);
		recommendLv.setScrollbarFadingEnabled(true);
		recommendLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Row children cannot take focus, so a tap on a row reaches the list's item click handling
		// even when the row holds buttons.
		recommendLv.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
		addView(recommendLv);
	}

	public TitleBarView getBarView() {
		return barView;
	}

	public ListView getRecommendLv() {
		return recommendLv;
	}
	
	
}
