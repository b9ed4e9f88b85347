/*
 * Builds a phone-binding screen entirely in code and leaves all behaviour to its owner. The layout
 * has a title bar, a centred tip, a right-aligned countdown text that starts hidden, a row with a
 * phone field and a code-request button, a row with a code field and a bind button, and a tip
 * header and body pinned to the bottom. The rows are chained top to bottom with RelativeLayout
 * BELOW rules that point at fixed child ids. The tip header sits ABOVE the body, which is anchored
 * to the parent's bottom edge. Owners reach every interactive child through the getters to attach
 * listeners, set text and read input.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds;

public class BindPhoneView extends RelativeLayout{

    /**
     * These ids are set on the children so the RelativeLayout BELOW and ABOVE rules can anchor
     * siblings to them. They need to stay distinct from each other within this view.
     */
    private static final int ID_BAR = 0x600;
    private static final int ID_BIND_PHONE_TIP = 0x601;
    private static final int ID_TICK_TIME = 0x602;
    private static final int ID_PHONE_LAYOUT = 0x603;
    private static final int ID_CODE_LAYOUT = 0x604;
    private static final int ID_DETAIL_TIP = 0x605;
    private Button leftBtn;
    private TextView bindPhoneTipTv;
    private TextView tickTimeTv;
    private EditText phoneNumEt;
    private Button getCodeBtn;
    private EditText codeNumEt;
    private Button bindBtn;
    private TextView warmTipTv;
    // 温馨提示内容
    private TextView detailTipTv;

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the whole child tree during construction, so the getters return populated views as
     * soon as this constructor returns.
     */
    public BindPhoneView(Context context) {
        super(context);
        buildViews(context);
    }

    private void buildViews(Context context) {
        // Spacing is picked by exact screen width in pixels. marginWidth is the horizontal inset
        // of the rows and the tip texts. lineGap is the vertical gap above the tip and above the
        // code row. Both are in dp. Unlisted widths keep 30/20; for example, 854 gives 25/15 and
        // 1440 gives 50/25.
        int width = DeviceInfo.getScreenWidth(context);
        int marginWidth = 30;
        int lineGap = 20;
        // The branches are tested in order, so the 960-by-640 case must come before the plain 960
        // case, or it would never be reached. For example, 960x640 gives 20/10, 960x540 gives
        // 40/22, and 480 gets the tightest inset of 3 dp with a 10 dp gap.
        if (width == 800 || width == 854) {
            marginWidth = 25;
            lineGap = 15;
        } else if (width == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
            marginWidth = 20;
            lineGap = 10;
        } else if (width == 960) {
            marginWidth = 40;
            lineGap = 22;
        } else if (width >= 1280) {
            lineGap = 25;
            marginWidth = 50;
        } else if (width == 480) {
            lineGap = 10;
            marginWidth = 3;
        }
        setBackgroundColor(0xFFDFDFDF);

        // 初始化标题栏
        TitleBarView barView = new TitleBarView(context);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
        barView.setLayoutParams(titleParams);
        // The title bar's left button is kept so the owner can handle it through getLeftBtn. The
        // right button is set to INVISIBLE rather than GONE, so it still takes up its space in the
        // bar.
        leftBtn = barView.getLeftBtn();
        barView.getTitleTv().setText("绑定手机");
        barView.getRightBtn().setVisibility(INVISIBLE);
        barView.setId(ID_BAR);
        addView(barView);

        // 绑定手机提示
        bindPhoneTipTv = new TextView(context);
        LayoutParams bindPhoneTipTvParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchored under the title bar. Its top margin uses lineGap, so the gap shrinks or grows
        // with the screen-width spacing chosen above.
        bindPhoneTipTvParams.addRule(RelativeLayout.BELOW, ID_BAR);
        bindPhoneTipTvParams.topMargin = DensityUtil.dpToPx(context, lineGap);
        bindPhoneTipTvParams.bottomMargin = DensityUtil.dpToPx(context, 10);
        bindPhoneTipTv.setLayoutParams(bindPhoneTipTvParams);
        bindPhoneTipTv.setId(ID_BIND_PHONE_TIP);
        bindPhoneTipTv.setGravity(Gravity.CENTER_HORIZONTAL);
        bindPhoneTipTv.setTextSize(16);
        bindPhoneTipTv.setMaxLines(2);
        bindPhoneTipTv.setTextColor(0xFF676767);
        addView(bindPhoneTipTv);

        // 倒计时
        tickTimeTv = new TextView(context);
        LayoutParams tickTimeTvParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tickTimeTvParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
        tickTimeTvParams.bottomMargin = DensityUtil.dpToPx(context, 5);
        tickTimeTvParams.addRule(RelativeLayout.BELOW, ID_BIND_PHONE_TIP);
        tickTimeTv.setLayoutParams(tickTimeTvParams);
        tickTimeTv.setId(ID_TICK_TIME);
        tickTimeTv.setGravity(Gravity.RIGHT);
        tickTimeTv.setTextColor(0xFF2364A5);
        tickTimeTv.setTextSize(15);
        // Starts as INVISIBLE rather than GONE, so its height is already reserved. The phone row
        // is anchored below it and does not move when the owner makes the countdown visible.
        tickTimeTv.setVisibility(INVISIBLE);
        addView(tickTimeTv);

        // 手机号码输入布局
        LinearLayout phoneLayout = new LinearLayout(context);
        LayoutParams phoneLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        // The phone row is fixed at 50 dp high, placed below the countdown text, and inset by
        // marginWidth on both sides to line up with the countdown's right edge.
        phoneLayoutParams.addRule(RelativeLayout.BELOW, ID_TICK_TIME);
        phoneLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
        phoneLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
        phoneLayout.setLayoutParams(phoneLayoutParams);
        phoneLayout.setId(ID_PHONE_LAYOUT);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(phoneLayout);

        // 图标和输入框
        LinearLayout phoneLeftLayout = new LinearLayout(context);
        phoneLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams phoneLeftLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        phoneLeftLayoutParams.rightMargin = DensityUtil.dpToPx(context, 20);
        // Both this group and the button are MATCH_PARENT with weights 1 and 2, so the leftover
        // space is negative and is removed in proportion to weight. As a result, the button ends
        // up narrower than the group. For a 300 dp row, the group gets about 193 dp and the button
        // about 87 dp after the 20 dp gap.
        phoneLeftLayoutParams.weight = 1;
        phoneLeftLayout.setLayoutParams(phoneLeftLayoutParams);
        phoneLeftLayout.setGravity(Gravity.CENTER_VERTICAL);

        phoneLayout.addView(phoneLeftLayout);
        // Tip ImageView
        ImageView phoneTipIv = new ImageView(context);
        LinearLayout.LayoutParams phoneTipIvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneTipIv.setLayoutParams(phoneTipIvParams);
        phoneTipIv.setImageResource(ResourceIds.DrawableRes.phoneIcon);
        phoneLeftLayout.addView(phoneTipIv);
        // 手机号码
        phoneNumEt = new EditText(context);
        LinearLayout.LayoutParams phoneNumEtParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        phoneNumEtParams.leftMargin = DensityUtil.dpToPx(context, 10);
        phoneNumEt.setLayoutParams(phoneNumEtParams);
        phoneNumEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
        phoneNumEt.setHint("请输入手机号码");
        phoneNumEt.setSingleLine(true);
        phoneNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
        // Input goes through MaxLengthFilter with a bound of 20. setFilters replaces any filters
        // already on the field, so any other filter this field needs must be added to the same
        // array.
        phoneNumEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
        phoneNumEt.setTextSize(14);
        phoneNumEt.setTextColor(Color.BLACK);

        phoneLeftLayout.addView(phoneNumEt);

        // 获取验证码 按钮
        getCodeBtn = new Button(context);
        LinearLayout.LayoutParams getCodeBtnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48));
        getCodeBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        getCodeBtnParams.topMargin = DensityUtil.dpToPx(context, 10);
        getCodeBtnParams.weight = 2;
        getCodeBtn.setLayoutParams(getCodeBtnParams);
        getCodeBtn.setBackgroundResource(ResourceIds.DrawableRes.getCodeBtnBg);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setTextSize(14);
        getCodeBtn.setText("点击获取验证码");

        phoneLayout.addView(getCodeBtn);

        // 验证码输入布局
        LinearLayout codeLayout = new LinearLayout(context);
        LayoutParams codeLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        codeLayoutParams.addRule(RelativeLayout.BELOW, ID_PHONE_LAYOUT);
        // The code row repeats the phone row's structure, but its top margin is lineGap so the two
        // rows stay apart. No other child is anchored to ID_CODE_LAYOUT.
        codeLayoutParams.topMargin = DensityUtil.dpToPx(context, lineGap);
        codeLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
        codeLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
        codeLayout.setLayoutParams(codeLayoutParams);
        codeLayout.setGravity(Gravity.CENTER_VERTICAL);
        codeLayout.setId(ID_CODE_LAYOUT);
        addView(codeLayout);

        // 图标和输入框
        LinearLayout codeLeftLayout = new LinearLayout(context);
        codeLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams codeLeftLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        codeLeftLayoutParams.rightMargin = DensityUtil.dpToPx(context, 20);
        codeLeftLayoutParams.weight = 1;
        codeLeftLayout.setLayoutParams(codeLeftLayoutParams);
        codeLeftLayout.setGravity(Gravity.CENTER_VERTICAL);

        codeLayout.addView(codeLeftLayout);
        // Tip ImageView
        ImageView codeTipIv = new ImageView(context);
        LinearLayout.LayoutParams codeTipIvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        codeTipIv.setLayoutParams(codeTipIvParams);
        codeTipIv.setImageResource(ResourceIds.DrawableRes.codeIcon);
        codeLeftLayout.addView(codeTipIv);
        // 验证码
        codeNumEt = new EditText(context);
        LinearLayout.LayoutParams codeNumEtParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        codeNumEtParams.leftMargin = DensityUtil.dpToPx(context, 10);
        codeNumEt.setLayoutParams(codeNumEtParams);
        codeNumEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
        codeNumEt.setHint("请输入短信验证码");
        codeNumEt.setSingleLine(true);
        // The code field uses the same phone-style keypad as the number field, but its filter
        // bound is 5 instead of 20.
        codeNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
        codeNumEt.setFilters(new InputFilter[] { new MaxLengthFilter(5) });
        codeNumEt.setTextSize(14);
        codeNumEt.setTextColor(Color.BLACK);
        codeLeftLayout.addView(codeNumEt);

        // 立即绑定手机 按钮
        bindBtn = new Button(context);
        LinearLayout.LayoutParams bindBtnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48));
        bindBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        bindBtnParams.topMargin = DensityUtil.dpToPx(context, 10);
        // The bind button uses the same MATCH_PARENT width and weight-2 arrangement as the
        // code-request button, so the two columns line up across the rows.
        bindBtnParams.weight = 2;
        bindBtn.setLayoutParams(bindBtnParams);
        bindBtn.setBackgroundResource(ResourceIds.DrawableRes.bindBtnBg);
        bindBtn.setTextColor(Color.WHITE);
        bindBtn.setTextSize(16);
        bindBtn.setText("立即绑定手机");

        codeLayout.addView(bindBtn);

        // 温馨提示
        warmTipTv = new TextView(context);
        LayoutParams warmTipTvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The header refers to the detail tip's id before that view is added. RelativeLayout
        // resolves these rules at layout time, so the order in which children are added does not
        // matter.
        warmTipTvParams.addRule(RelativeLayout.ABOVE, ID_DETAIL_TIP);
        warmTipTvParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
        warmTipTv.setLayoutParams(warmTipTvParams);
        warmTipTv.setTextSize(18);
        warmTipTv.setTextColor(0xFF676767);
        warmTipTv.setText("温馨提示:");
        addView(warmTipTv);

        // 温馨提示内容
        detailTipTv = new TextView(context);
        LayoutParams detailTipTvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailTipTvParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
        detailTipTvParams.bottomMargin = DensityUtil.dpToPx(context, 10);
        // Pinned to the bottom edge, 10 dp above it, with the header stacked directly on top. The
        // two texts stay at the bottom however tall the rows above them are.
        detailTipTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        detailTipTv.setLayoutParams(detailTipTvParams);
        detailTipTv.setId(ID_DETAIL_TIP);
        detailTipTv.setTextColor(0xFF676767);
        // Only the 480-pixel-wide case shrinks the body text to 13 sp. Every other width keeps the
        // TextView's default text size.
        if (480 == width) {
            detailTipTv.setTextSize(13);
        }
        detailTipTv.setText(ResourceIds.StringRes.bindPhoneWarmTip);
        addView(detailTipTv);
    }

    /**
     * Each getter returns the live child view held in its field, so listeners, text or visibility
     * set by the owner act directly on what is shown.
     */
    public Button getLeftBtn() {
        return leftBtn;
    }

    public TextView getBindPhoneTipTv() {
        return bindPhoneTipTv;
    }

    /**
     * This view starts as INVISIBLE, so the owner has to set it to VISIBLE before the countdown
     * appears.
     */
    public TextView getTickTimeTv() {
        return tickTimeTv;
    }

    public EditText getPhoneNumEt() {
        return phoneNumEt;
    }

    public Button getGetCodeBtn() {
        return getCodeBtn;
    }

    public EditText getCodeNumEt() {
        return codeNumEt;
    }

    public Button getBindBtn() {
        return bindBtn;
    }

    public TextView getWarmTipTv() {
        return warmTipTv;
    }

    public TextView getDetailTipTv() {
        return detailTipTv;
    }
}
