/*
 * Builds a server-selection screen in code: a title bar whose right button is relabelled as done,
 * and below it two side-by-side columns, one for areas and one for servers, each an icon-and-label
 * header over a ListView. Side and centre margins are picked from the screen width before any view
 * is created. Every constructor runs initView, so the buttons and both lists are always available
 * through the getters, ready for the caller's adapters and listeners.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds;

public class ServerPickerView extends RelativeLayout {
	/**
	 * Id for the title bar, used by the content layout's BELOW rule.
	 */
	private static final int TITLE_ID = 2304;
	private Button leftBtn, okBtn;
	private ListView areaListView, serverListView;

	public ServerPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ServerPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ServerPickerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		int width = DeviceInfo.getScreenWidth(context);
		// Chooses dp margins by exact screen width. 800 or 854 gives 60 at the sides and 15 in the
		// centre, 960 gives 70 and 20, 1280 or more gives 80 and 30, and 480 or less gives 45 and
		// 10. Any other width, such as 720 or 1080, keeps the defaults of 60 and 10.
		int marginWidth = 60, centerMargin = 10;
		if (width == 800 || width == 854) {
			marginWidth = 60;
			centerMargin = 15;
		} else if (width == 960) {
			marginWidth = 70;
			centerMargin = 20;
		} else if (width >= 1280) {
			marginWidth = 80;
			centerMargin = 30;
		} else if (width <= 480) {
			marginWidth = 45;
			centerMargin = 10;
		}
		setBackgroundColor(0xffdfdfdf);

		// 标题栏布局
		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 45));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		barView.setLayoutParams(titleParams);
		leftBtn = barView.getLeftBtn();
		// The bar's right button becomes the done button; the left button keeps what TitleBarView
		// gives it and is only exposed.
		okBtn = barView.getRightBtn();
		okBtn.setText("完成");
		barView.getTitleTv().setText("选择服务器");
		barView.setId(TITLE_ID);
		addView(barView);

		// 内容列表布局
		LinearLayout contentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Fills the space below the title bar, inset by marginWidth on both sides, 5dp at the top
		// and 25dp at the bottom.
		contentLayoutParam.addRule(RelativeLayout.BELOW, TITLE_ID);
		contentLayoutParam.topMargin = DensityUtil.dpToPx(context, 5);
		contentLayoutParam.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		contentLayoutParam.rightMargin = DensityUtil
				.dpToPx(context, marginWidth);
		contentLayoutParam.bottomMargin = DensityUtil.dpToPx(context, 25);
		contentLayout.setLayoutParams(contentLayoutParam);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(contentLayout);

		// 左边的区域
		LinearLayout leftLayout = new LinearLayout(context);
		LinearLayout.LayoutParams leftLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Both columns are FILL_PARENT with weights 5 and 3. LinearLayout therefore measures each
		// at the full width minus its margin, then shares out the negative remainder by weight, so
		// the heavier column ends up narrower. For a 640px row and a 20px centre margin, the area
		// column gets 3·640/8 − 20 = 220px and the server column gets 5·640/8 − 20 = 380px.
		leftLayoutParam.weight = 5;
		leftLayoutParam.rightMargin = DensityUtil
				.dpToPx(context, centerMargin);
		leftLayout.setLayoutParams(leftLayoutParam);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(leftLayout);

		LinearLayout leftTopLayout = new LinearLayout(context);
		LinearLayout.LayoutParams leftTopLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		leftTopLayoutParam.bottomMargin = DensityUtil.dpToPx(context, 5);
		leftTopLayout.setLayoutParams(leftTopLayoutParam);
		leftTopLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity, together with a 40dp icon and a 40dp-high label whose text is also
		// bottom-aligned, lines the label up with the icon's lower edge.
		leftTopLayout.setGravity(Gravity.BOTTOM);
		leftLayout.addView(leftTopLayout);

		ImageView leftIv = new ImageView(context);
		LinearLayout.LayoutParams leftIvParam = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 40),
				DensityUtil.dpToPx(context, 40));
		leftIv.setLayoutParams(leftIvParam);
		leftIv.setImageResource(ResourceIds.DrawableRes.AREA_ICON);
		leftTopLayout.addView(leftIv);

		TextView leftTv = new TextView(context);
		LinearLayout.LayoutParams leftTvParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 40));
		leftTvParam.leftMargin = DensityUtil.dpToPx(context, 5);
		leftTv.setLayoutParams(leftTvParam);
		leftTv.setText("区");
		leftTv.setGravity(Gravity.BOTTOM);
		leftTv.setTextColor(0xff676767);
		leftTopLayout.addView(leftTv);

		areaListView = new ListView(context);
		LinearLayout.LayoutParams areaLvParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		areaListView.setLayoutParams(areaLvParam);
		areaListView.setBackgroundResource(ResourceIds.DrawableRes.LIST_BACKGROUND);
		// A transparent cache hint stops the list drawing a solid colour over its background
		// drawable while it scrolls.
		areaListView.setCacheColorHint(Color.TRANSPARENT);
		// With no divider and a transparent selector, the list draws no separator lines or press
		// highlight of its own.
		areaListView.setDivider(null);
		areaListView.setSelector(android.R.color.transparent);
		areaListView.setScrollbarFadingEnabled(true);
		areaListView.setVerticalScrollBarEnabled(true);
		// TRANSCRIPT_MODE_NORMAL scrolls the list to its end when data changes, but only if the
		// last row was already visible.
		areaListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		leftLayout.addView(areaListView);

		// 右边的服务器
		LinearLayout rightLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rightLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 3 pairs with the left column's 5; see the widths worked out there.
		rightLayoutParam.weight = 3;
		rightLayoutParam.leftMargin = DensityUtil.dpToPx(context,
				centerMargin);
		rightLayout.setLayoutParams(rightLayoutParam);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(rightLayout);

		LinearLayout rightTopLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rightTopLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rightTopLayoutParam.bottomMargin = DensityUtil.dpToPx(context, 5);
		rightTopLayout.setLayoutParams(rightTopLayoutParam);
		rightTopLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightTopLayout.setGravity(Gravity.BOTTOM);
		rightLayout.addView(rightTopLayout);

		ImageView rightIv = new ImageView(context);
		LinearLayout.LayoutParams rightIvParam = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 40),
				DensityUtil.dpToPx(context, 40));
		rightIv.setLayoutParams(rightIvParam);
		rightIv.setImageResource(ResourceIds.DrawableRes.SERVER_ICON);
		rightTopLayout.addView(rightIv);

		TextView rightTv = new TextView(context);
		LinearLayout.LayoutParams rightTvParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 40));
		rightTvParam.leftMargin = DensityUtil.dpToPx(context, 5);
		rightTv.setLayoutParams(rightTvParam);
		rightTv.setText("服务器");
		rightTv.setGravity(Gravity.BOTTOM);
		rightTv.setTextColor(0xff676767);
		rightTopLayout.addView(rightTv);

		serverListView = new ListView(context);
		LinearLayout.LayoutParams serverLvParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		serverListView.setLayoutParams(serverLvParam);
		serverListView.setBackgroundResource(ResourceIds.DrawableRes.LIST_BACKGROUND);
		serverListView.setCacheColorHint(Color.TRANSPARENT);
		serverListView.setDivider(null);
		serverListView.setSelector(android.R.color.transparent);
		serverListView.setScrollbarFadingEnabled(true);
		serverListView.setVerticalScrollBarEnabled(true);
		serverListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		rightLayout.addView(serverListView);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getOkBtn() {
		return okBtn;
	}

	/**
	 * Neither list is given an adapter here; the caller supplies one for the areas on the left and
	 * one for the servers on the right.
	 */
	public ListView getAreaLv() {
		return areaListView;
	}

	public ListView getServerLv() {
		return serverListView;
	}
}
