/*
 * Builds, in code, a vertical block with a grey prompt asking whether to delete the download
 * record and, below it, a checkbox labelled to also delete the local file. Callers read the user's
 * choice through getCheckBox; the view keeps no other state.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cw.anzhi.util.DensityUtil;

/**
 * 删除确认页面
 * 
 */
public class DeleteConfirmView extends LinearLayout {
	/**
	 * Created in initView; stays null for a view made through the attribute constructor, which
	 * builds no children.
	 */
	private CheckBox checkBox;

	public DeleteConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeleteConfirmView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Both rows are indented 10dp. The checkbox and its label share one horizontal row, so the
	 * label sits to the right of the box.
	 */
	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		TextView contentTv = new TextView(context);
		LinearLayout.LayoutParams contentTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentTvParams.leftMargin = DensityUtil.dpToPx(context, 10);
		contentTv.setLayoutParams(contentTvParams);
		contentTv.setText("您确认要删除该条下载记录吗?");
		contentTv.setTextColor(0xffcecece);
		addView(contentTv);

		LinearLayout checkLayout = new LinearLayout(context);
		LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkLayoutParams.leftMargin = DensityUtil.dpToPx(context, 10);
		checkLayout.setLayoutParams(checkLayoutParams);
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);

		checkBox = new CheckBox(context);
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBox.setLayoutParams(checkBoxParams);
		checkLayout.addView(checkBox);

		TextView tipTv = new TextView(context);
		LinearLayout.LayoutParams tipTvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipTv.setLayoutParams(tipTvParams);
		tipTv.setText("同时删除本地文件");
		tipTv.setTextColor(0xffcecece);
		checkLayout.addView(tipTv);
		addView(checkLayout);
	}

	/**
	 * Hands out the live CheckBox, so isChecked reflects the user's current choice at the moment
	 * it is called.
	 */
	public CheckBox getCheckBox() {
		return checkBox;
	}
}
