/*
 * Horizontal row holding one centred, 16-sized grey TextView 40 dp tall, built in code by both
 * constructors and handed out through getContentTv so callers can set its text.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;

public class LabelRow extends LinearLayout{
	private TextView contentTv;

	public LabelRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public LabelRow(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		contentTv = new TextView(context);
		// Width fills the row; height is DensityUtil.dipToPx of 40 for this context.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 40));
		contentTv.setLayoutParams(lp);
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextSize(16);
		contentTv.setTextColor(0xff525252);
		addView(contentTv);
	}
	
	/**
	 * Callers set the label text through this view, which exists as soon as either constructor
	 * returns.
	 */
	public TextView getContentTv() {
		return contentTv;
	}

}
