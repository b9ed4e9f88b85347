/*
 * Lays out a group header row from three children: a tip icon at the left edge, the name placed to
 * its right through a RIGHT_OF rule on the icon's id, and an image slot pinned to the right edge.
 * All three are centred vertically. The caller fills the name text and the marker image through
 * the getters; only the tip icon gets an image here.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

/**
 * 可展开列表的分组标题布局，包含提示图标、名称及一个表示展开状态的图标
 * 
 */
public class ExpandableTitleView extends RelativeLayout {
	private TextView nameTv;
	private ImageView titleTipIv, expandIv;

	/**
	 * Id for the tip icon, so the name can be laid out RIGHT_OF it; it only has to be unique
	 * within this view.
	 */
	private static final int TITLE_TIP_ID = 1792;

	/**
	 * Skips initView, so the getters return null for headers built this way.
	 */
	public ExpandableTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableTitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundResource(ResourceIds.DrawableRes.TITLE_TIP_BG);
		// 标题提示图标
		titleTipIv = new ImageView(context);
		RelativeLayout.LayoutParams titleTipIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTipIvParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		titleTipIvParams.leftMargin = DensityUtil.dpToPx(context, 10);
		titleTipIv.setLayoutParams(titleTipIvParams);

		titleTipIv.setId(TITLE_TIP_ID);
		titleTipIv.setImageResource(ResourceIds.DrawableRes.TITLE_TIP_ICON);
		addView(titleTipIv);

		nameTv = new TextView(context);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Every child is wrap-content, so the name's 10dp top and bottom margins add 20dp around
		// the text to the header's height.
		nameParams.topMargin = DensityUtil.dpToPx(context, 10);
		nameParams.bottomMargin = DensityUtil.dpToPx(context, 10);
		nameParams.leftMargin = DensityUtil.dpToPx(context, 5);
		nameParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		nameParams.addRule(RelativeLayout.RIGHT_OF, TITLE_TIP_ID);
		nameTv.setLayoutParams(nameParams);
		nameTv.setTextColor(0xff676767);
		nameTv.setTextSize(16);
		addView(nameTv);

		// No image is set here. The caller sets one through getExpandIv to show whether the group
		// is open.
		expandIv = new ImageView(context);
		RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		expandParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		expandParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		// The 10dp right margin mirrors the tip icon's 10dp left margin, so both icons sit the
		// same distance from their edges.
		expandParams.rightMargin = DensityUtil.dpToPx(context, 10);
		expandIv.setLayoutParams(expandParams);
		addView(expandIv);
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public ImageView getExpandIv() {
		return expandIv;
	}

	public ImageView getTitleTipIv() {
		return titleTipIv;
	}
}
