/*
 * Lays out the download-management screen: a 45dp title bar with its side buttons hidden, and an
 * ExpandableListView filling the rest. The list is only styled here; callers attach an adapter
 * through getDownLoadElv.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class DownloadManagerView extends LinearLayout {
	private ExpandableListView downLoadElv;

	public DownloadManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadManagerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);
		setOrientation(LinearLayout.VERTICAL);

		// 标题栏布局
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 45));
		barView.setLayoutParams(titleParams);
		// INVISIBLE hides the buttons but keeps their space in the bar.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("下载管理");
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		addView(barView);

		downLoadElv = new ExpandableListView(context);
		LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		downLoadElv.setLayoutParams(lvParams);
		// The transparent background and cache hint let the grey screen colour show through,
		// including while the list scrolls.
		downLoadElv.setBackgroundColor(Color.TRANSPARENT);
		downLoadElv.setCacheColorHint(Color.TRANSPARENT);
		downLoadElv.setDivider(context.getResources().getDrawable(
				ResourceIds.DrawableRes.DIVIDER));
		downLoadElv.setDividerHeight(DensityUtil.dpToPx(context, 2));
		// A transparent selector means pressed rows get no highlight from the list.
		downLoadElv.setSelector(android.R.color.transparent);
		downLoadElv.setChildDivider(context.getResources().getDrawable(
				ResourceIds.DrawableRes.DIVIDER));
		downLoadElv.setVerticalFadingEdgeEnabled(false);
		// With the default group arrow removed, any open or closed marker has to come from the
		// group views themselves.
		downLoadElv.setGroupIndicator(null);
		downLoadElv.setFocusable(false);
		addView(downLoadElv);
	}

	/**
	 * Null for views built by the attribute constructor, which skips initView.
	 */
	public ExpandableListView getDownLoadElv() {
		return downLoadElv;
	}

}
