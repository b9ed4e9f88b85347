/*
 * Builds one app row in code: an icon, a name with a version beside it, up to two lines of detail
 * text, and a download image pinned to the right edge. initView nests the icon and text column
 * inside leftLayout, then adds leftLayout and downIv to this RelativeLayout. Callers fill the row
 * and attach listeners through the getters. Only the one-argument constructor runs initView, so a
 * row made through the AttributeSet constructors has no children and every getter returns null.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class AppItemView extends RelativeLayout {
	private ImageView appIconIv;
	private TextView nameTv;
	private TextView versionTv;
	private RelativeLayout leftLayout;
	private ImageView downIv;
	private TextView detailTv;
	/**
	 * Id given to the icon so the text column's RIGHT_OF rule can anchor to it; it has to differ
	 * from the other ids set inside this row.
	 */
	private static final int iconId=16;
	private static final int contentId=17;

	public AppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public AppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * The only constructor that populates the children; use it when building rows in code.
	 */
	public AppItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// leftLayout
		leftLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams leftLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 75 right margin keeps the text clear of downIv, which takes 70 plus a 1 margin at
		// the right edge, leaving a gap of 4 in the units passed to DensityUtil.dip2px.
		leftLayoutParams.rightMargin=DensityUtil.dip2px(context, 75);
		leftLayout.setLayoutParams(leftLayoutParams);

		// imageView
		appIconIv=new ImageView(context);
		// With 15 on each side and 10 above and below, the icon claims 86 across and 76 down
		// around its 56 by 56 box, and this sets leftLayout's minimum height because leftLayout
		// wraps its content.
		RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(context,56), DensityUtil.dip2px(context, 56));
		imageParams.leftMargin=DensityUtil.dip2px(context, 15);
		imageParams.rightMargin=DensityUtil.dip2px(context, 15);
		imageParams.topMargin=DensityUtil.dip2px(context, 10);
		imageParams.bottomMargin=DensityUtil.dip2px(context, 10);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		appIconIv.setLayoutParams(imageParams);
		appIconIv.setImageResource(ResourceIds.DrawableRes.defaultAppIcon);
		// Needed by the RIGHT_OF rule on the content column below; without it the column would
		// start at the left edge over the icon.
		appIconIv.setId(iconId);
		leftLayout.addView(appIconIv);

		// content
		LinearLayout contentLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams contentParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Places the text column after the icon and its 15 right margin, and CENTER_VERTICAL lines
		// it up with the icon's centre.
		contentParams.addRule(RelativeLayout.RIGHT_OF,iconId);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(contentId);

		// nameLayout
		LinearLayout nameLayout=new LinearLayout(context);
		LinearLayout.LayoutParams nameLParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nameLayout.setLayoutParams(nameLParams);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);

		// nameTv
		nameTv=new TextView(context);
		LinearLayout.LayoutParams nameParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTv.setLayoutParams(nameParams);
		// Single line with a 250 cap stops a long name from pushing versionTv, which follows in
		// the same horizontal row, out of view.
		nameTv.setMaxWidth(DensityUtil.dip2px(context, 250));
		nameTv.setSingleLine(true);
		nameTv.setTextColor(Color.BLACK);
		// setTextSize(float) takes sp units.
		nameTv.setTextSize(16);
		nameLayout.addView(nameTv);

		// versionTv
		versionTv=new TextView(context);
		LinearLayout.LayoutParams versionParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionParams.leftMargin=DensityUtil.dip2px(context, 15);
		versionTv.setLayoutParams(versionParams);
		versionTv.setSingleLine(true);
		versionTv.setTextColor(0xff676767);
		nameLayout.addView(versionTv);


		contentLayout.addView(nameLayout);

		// detailTv
		detailTv=new TextView(context);
		LinearLayout.LayoutParams detailParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailTv.setLayoutParams(detailParams);
		// Detail text wraps to at most two lines, and any overflow ends in an ellipsis.
		detailTv.setMaxLines(2);
		detailTv.setTextColor(0xff676767);
		detailTv.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(detailTv);

		leftLayout.addView(contentLayout);
		// leftLayout is added before downIv, so the download image is drawn above it wherever the
		// two overlap.
		addView(leftLayout);
		// downIv
		downIv=new ImageView(context);
		RelativeLayout.LayoutParams downParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(context,70), DensityUtil.dip2px(context, 70));
		downParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		downParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		downParams.rightMargin=DensityUtil.dip2px(context, 1);
		downParams.bottomMargin=DensityUtil.dip2px(context,10);
		downIv.setLayoutParams(downParams);
		downIv.setImageResource(ResourceIds.DrawableRes.downIcon);
		addView(downIv);
	}

	/**
	 * The getters hand out the live child views; callers set images, text and listeners on them
	 * directly.
	 */
	public ImageView getAppIconIv() {
		return appIconIv;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public TextView getVersionTv() {
		return versionTv;
	}

	public ImageView getDownIv() {
		return downIv;
	}

	public TextView getDetailTv() {
		return detailTv;
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}
}
