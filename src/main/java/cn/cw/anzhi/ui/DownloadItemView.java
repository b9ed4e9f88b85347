/*
 * Assembles one row of a download list in code: an app icon, a name and version line, a horizontal
 * progress bar with text laid over it, a size and status line, an icon on the right edge, and a
 * delete strip placed to overlap the row's bottom. Nothing is filled in here; each child is
 * exposed through a getter, and the caller sets text, images, progress and visibility. Children
 * exist only when the single-argument constructor has run initView. Positions rely on the three
 * ids declared at the top, which the RelativeLayout rules refer to.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class DownloadItemView extends RelativeLayout {
	/**
	 * Ids for RelativeLayout rules, so CONTENT_ID is 769 and LEFT_ID 770. They only need to be
	 * unique among siblings.
	 */
	private static final int APP_ICON_ID = 768, CONTENT_ID = APP_ICON_ID + 1, LEFT_ID = CONTENT_ID + 1;
	private ImageView appIconIv, downTypeIv;
	private TextView nameTv, versionTv, curDownTv, sizeTv, statusTv;
	/**
	 * Its maximum is set to 100 in initView, so a progress of 45 fills 45% of the bar.
	 */
	private ProgressBar downloadBar;
	/**
	 * Stacks curDownTv over downloadBar, so hiding this layout hides both.
	 */
	private FrameLayout downloadBarLayout;
	/**
	 * downLoadDelLayout is the delete strip; leftLayout is the 76dp main row that the divider is
	 * placed below.
	 */
	private RelativeLayout downLoadDelLayout, leftLayout;
	private Button downloadDelBtn;

	/**
	 * Neither this constructor nor the two-argument one calls initView, so inflated instances have
	 * no children and every getter returns null.
	 */
	public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DownloadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Adds four direct children in order: the main row, the right-edge icon, the divider and the
	 * delete strip. Where they overlap, later children draw over earlier ones.
	 */
	private void initView(Context context) {
		setBackgroundColor(0xffdfdfdf);

		leftLayout = new RelativeLayout(context);
		// Fixed 76dp height; the 64dp icon is centred vertically in it, leaving 6dp above and
		// below.
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 76));
		leftLayout.setLayoutParams(leftLayoutParams);
		leftLayout.setId(LEFT_ID);

		// 应用图标
		appIconIv = new ImageView(context);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 64),
				DensityUtil.dpToPx(context, 64));
		// Because of its RIGHT_OF rule, the content column starts after the icon's 24dp right
		// margin.
		iconParams.leftMargin = DensityUtil.dpToPx(context, 24);
		iconParams.rightMargin = DensityUtil.dpToPx(context, 24);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		appIconIv.setLayoutParams(iconParams);
		appIconIv.setImageResource(ResourceIds.DrawableRes.DEFAULT_APP_ICON);
		appIconIv.setId(APP_ICON_ID);
		leftLayout.addView(appIconIv);

		LinearLayout contentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The 75dp right margin keeps the text clear of downTypeIv, which is 56dp wide and pinned
		// to the right edge over this row, leaving a 19dp gap.
		contentParams.rightMargin = DensityUtil.dpToPx(context, 75);
		// Top 9dp and bottom 3dp margins leave 64dp of the 76dp row for the three stacked lines,
		// which setGravity centres vertically.
		contentParams.topMargin = DensityUtil.dpToPx(context, 9);
		contentParams.bottomMargin = DensityUtil.dpToPx(context, 3);
		contentParams.addRule(RelativeLayout.RIGHT_OF, APP_ICON_ID);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setId(CONTENT_ID);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);

		// 名称及版本
		LinearLayout nameLayout = new LinearLayout(context);
		LinearLayout.LayoutParams nameLParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		nameLParams.bottomMargin = DensityUtil.dpToPx(context, 3);
		nameLayout.setLayoutParams(nameLParams);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);

		nameTv = new TextView(context);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTv.setLayoutParams(nameParams);
		// Capped at 250dp and kept to one line, so a long name cannot take the whole row and crowd
		// out versionTv.
		nameTv.setMaxWidth(DensityUtil.dpToPx(context, 250));
		nameTv.setSingleLine(true);
		nameTv.setTextSize(14);
		nameTv.setTextColor(Color.BLACK);
		nameLayout.addView(nameTv);

		versionTv = new TextView(context);
		LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionParams.leftMargin = DensityUtil.dpToPx(context, 15);
		versionTv.setLayoutParams(versionParams);
		versionTv.setSingleLine(true);
		versionTv.setTextColor(0xff676767);
		nameLayout.addView(versionTv);
		contentLayout.addView(nameLayout);

		// 下载进度条
		downloadBarLayout = new FrameLayout(context);
		LinearLayout.LayoutParams downloadFlParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		downloadBarLayout.setLayoutParams(downloadFlParams);
		// The horizontal style attribute is what makes this a determinate bar; the default
		// ProgressBar style is the spinning circle.
		downloadBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		downloadBar.setProgressDrawable(context.getResources().getDrawable(
				ResourceIds.DrawableRes.PROGRESS_DRAWABLE));
		downloadBar.setMax(100);
		downloadBar.setIndeterminate(false);
		downloadBar.setLayoutParams(downloadParams);
		downloadBarLayout.addView(downloadBar);

		curDownTv = new TextView(context);
		// The FrameLayout stacks this full-width, centred text on top of the bar, so its text is
		// drawn across the middle of the bar.
		FrameLayout.LayoutParams curDownTvParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		curDownTv.setLayoutParams(curDownTvParams);
		curDownTv.setGravity(Gravity.CENTER);
		curDownTv.setTextColor(Color.BLACK);
		downloadBarLayout.addView(curDownTv);
		contentLayout.addView(downloadBarLayout);

		// 下载状态及文件大小
		RelativeLayout statusLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams statusRlParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		statusLayout.setLayoutParams(statusRlParams);

		sizeTv = new TextView(context);
		RelativeLayout.LayoutParams sizeTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeTv.setLayoutParams(sizeTvParams);
		sizeTv.setSingleLine(true);
		sizeTv.setTextColor(0xff676767);
		statusLayout.addView(sizeTv);

		statusTv = new TextView(context);
		RelativeLayout.LayoutParams statusTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// sizeTv has no rules, so it sits at the left edge, while statusTv is centred across the
		// full row width.
		statusTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		statusTv.setLayoutParams(statusTvParams);
		statusTv.setSingleLine(true);
		statusTv.setTextColor(0xff676767);
		statusLayout.addView(statusTv);
		contentLayout.addView(statusLayout);
		leftLayout.addView(contentLayout);
		addView(leftLayout);
		// 正在下载标识
		downTypeIv = new ImageView(context);

		// 56dp wide, as tall as the item and pinned right; the 15dp side padding narrows the drawn
		// image to 26dp.
		RelativeLayout.LayoutParams downTypeIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 56), LayoutParams.FILL_PARENT);
		downTypeIvParams
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		downTypeIv.setLayoutParams(downTypeIvParams);
		downTypeIv.setImageResource(ResourceIds.DrawableRes.DOWN_TYPE_ICON);
		downTypeIv.setPadding(DensityUtil.dpToPx(context, 15),
				DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 15),
				DensityUtil.dpToPx(context, 10));
		addView(downTypeIv);
		// 底部分割线
		View bottomView = new View(context);
		// A 1dp strip placed below the main row by LEFT_ID, so it starts 76dp from the top.
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 1));
		bottomParams.addRule(RelativeLayout.BELOW, LEFT_ID);
		bottomView.setLayoutParams(bottomParams);
		addView(bottomView);
		// 删除按钮布局
		downLoadDelLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams downLoadingDelLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 60));
		// With no position rule, the strip sits at the top left, and the 72dp top margin starts it
		// 4dp above the main row's bottom edge. Added last, it draws over the row and the divider
		// and reaches 132dp from the top.
		downLoadingDelLayoutParams.topMargin = DensityUtil.dpToPx(context, 72);
		downLoadDelLayout.setLayoutParams(downLoadingDelLayoutParams);
		downLoadDelLayout.setBackgroundResource(ResourceIds.DrawableRes.DEL_LAYOUT_BG);

		downloadDelBtn = new Button(context);
		RelativeLayout.LayoutParams downLoadingDelBtnParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 48), DensityUtil.dpToPx(context, 30));
		// A right-aligned 48x30dp button, 8dp down and 20dp in from the strip's right edge,
		// leaving 22dp below it in the 60dp strip.
		downLoadingDelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		downLoadingDelBtnParams.topMargin = DensityUtil.dpToPx(context, 8);
		downLoadingDelBtnParams.rightMargin = DensityUtil.dpToPx(context, 20);
		downloadDelBtn.setLayoutParams(downLoadingDelBtnParams);
		downloadDelBtn.setText("删除");
		downloadDelBtn.setBackgroundResource(ResourceIds.DrawableRes.DEL_BTN_BG);
		downLoadDelLayout.addView(downloadDelBtn);
		addView(downLoadDelLayout);
	}

	/**
	 * The getters return the children built in initView; the caller fills them for each download.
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

	public ProgressBar getDownloadBar() {
		return downloadBar;
	}

	public FrameLayout getDownloadBarLayout() {
		return downloadBarLayout;
	}

	public TextView getCurDownTv() {
		return curDownTv;
	}

	public TextView getSizeTv() {
		return sizeTv;
	}

	public TextView getStatusTv() {
		return statusTv;
	}

	public ImageView getDownTypeIv() {
		return downTypeIv;
	}

	public RelativeLayout getDownLoadDelLayout() {
		return downLoadDelLayout;
	}

	public Button getDownloadDelBtn() {
		return downloadDelBtn;
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}
}
