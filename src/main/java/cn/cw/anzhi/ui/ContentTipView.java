/*
 * Wraps a single padded grey TextView in a horizontal LinearLayout. Both constructors build it,
 * and callers set its text through getContentTv.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;

public class ContentTipView extends LinearLayout {

    private TextView contentTv;

    public ContentTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    public ContentTipView(Context context) {
        super(context);
        buildViews(context);
    }

    private void buildViews(Context context) {

        setOrientation(HORIZONTAL);

        contentTv = new TextView(context);
        // The text spans the full width and grows with its lines.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentTv.setLayoutParams(layoutParams);
        // The padding sits inside the text view. It adds 12 dp to the wrapped height and keeps the
        // text 10 dp from each side edge.
        contentTv.setPadding(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 6),
                DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 6));
        contentTv.setTextSize(14);
        contentTv.setTextColor(0xFF676767);
        addView(contentTv);
    }

    /**
     * Returns the same TextView that is displayed, so text set on it appears directly in this
     * view.
     */
    public TextView getContentTv() {
        return contentTv;
    }
}
