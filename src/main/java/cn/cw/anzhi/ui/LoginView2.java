/*
 * Builds a login screen in code as a RelativeLayout. A title bar is pinned to the top. A centred
 * block holds the account row, the password row and the register/login button row. A third-party
 * login strip is pinned to the bottom, and its contents are hidden. One horizontal margin is
 * picked from the screen size and applied to every row, and rows are stacked with RelativeLayout
 * rules that refer to sibling ids set with setId. Nothing here handles input: callers take the
 * interactive views through the getters and attach their own behaviour.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds;

/**
 * 注册/登录界面
 */
public class LoginView2 extends RelativeLayout {

    // 控件id
    private static final int TITLE_BAR_ID = 0x100;
    /**
     * Ids that RelativeLayout rules such as BELOW and RIGHT_OF use to find siblings, so each must
     * be unique within its parent. PWD_EDIT_ID is set on the password field, but no rule in this
     * class refers to it.
     */
    private static final int PWD_EDIT_ID = 0x106;
    private static final int ACCOUNT_LAYOUT_ID = 0x101;
    private static final int PWD_LAYOUT_ID = 0x102;
    private static final int CENTER_LAYOUT_ID = 0x103;
    private static final int ACCOUNT_ICON_ID = 0x104;
    private static final int PWD_ICON_ID = 0x105;

    /**
     * Views exposed through the getters. They are assigned only inside initViews.
     */
    private TextView forgetPwdTv;
    private EditText accountEt;
    private CheckBox accountCb;
    private EditText pwdEt;
    private Button regBtn;
    private Button loginBtn;
    private ImageView iaroundIv;
    private ImageView weiboIv;
    private ImageView qqIv;

    /**
     * Neither this constructor nor the two-argument one calls initViews. A LoginView2 built this
     * way, for example from XML, has no children, and every view field stays null.
     */
    public LoginView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is the only constructor that builds the screen. initViews runs after super, so the
     * RelativeLayout already exists to receive children.
     */
    public LoginView2(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void initViews(Context context) {
        // The margin in dp is chosen from exact screen widths and is later converted with dipToPx
        // for every row. The tests run in order, so 960 with a height of 640 is caught before the
        // general 960 case.
        int width = DeviceInfo.getScreenWidth(context);
        int marginWidth;
        // Example: width 960 and height 540 fails the 640 check and gives 35 dp. Width 720 matches
        // no test and falls to the default of 20 dp, the same value the 480 branch gives.
        if (width == 800 || width == 854) {
            marginWidth = 30;
        } else if (width == 960 && 640 == DeviceInfo.getScreenHeight(context)) {
            marginWidth = 20;
        } else if (width == 960) {
            marginWidth = 35;
        } else if (width >= 1280) {
            marginWidth = 40;
        } else if (width == 480) {
            marginWidth = 20;
        } else {
            marginWidth = 20;
        }
        // This opaque light grey fills every area not covered by a child.
        this.setBackgroundColor(0xffdfdfdf);

        // 标题栏
        TitleBarView titleBarView = new TitleBarView(context);
        // The title bar is 45 dp tall and spans the full width, aligned to the top of this layout.
        LayoutParams titleBarLParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context,
                        45));
        titleBarLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBarView.setLayoutParams(titleBarLParams);
        // INVISIBLE rather than GONE, so the hidden buttons still take up their space inside the
        // bar.
        titleBarView.getLeftBtn().setVisibility(INVISIBLE);
        titleBarView.getRightBtn().setVisibility(INVISIBLE);
        titleBarView.getTitleTv().setText("登录"); // 标题
        titleBarView.setId(TITLE_BAR_ID);
        this.addView(titleBarView);

        // 中间布局
        RelativeLayout contentViewLayout = new RelativeLayout(context);
        // The content block is centred both ways in the parent. Its rows are stacked inside it
        // with BELOW rules, so its height is the sum of the rows plus their top margins.
        LayoutParams contentViewLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams
                .addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentViewLayout.setLayoutParams(contentViewLayoutParams);
        this.addView(contentViewLayout);

        // 包含帐号EditText的布局
        RelativeLayout inputLayout = new RelativeLayout(context);
        LayoutParams inputLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 居中
        // The 20 dp top margin separates the account row from the top of the content block. The
        // side margins come from marginWidth.
        inputLayoutParams.topMargin = DensityUtil.dipToPx(context, 20);
        inputLayoutParams.leftMargin = DensityUtil.dipToPx(context,
                marginWidth);
        inputLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                marginWidth);
        inputLayout.setLayoutParams(inputLayoutParams);
        // This id lets the password row place itself with BELOW.
        inputLayout.setId(ACCOUNT_LAYOUT_ID);

        // 帐号ImageView
        ImageView accountIcon = new ImageView(context);
        LayoutParams accountIconLParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The account icon sits at the left edge of the row, with 10 dp of space to its right
        // before the input.
        accountIconLParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        accountIconLParams.rightMargin = DensityUtil.dipToPx(context, 10);
        accountIconLParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        accountIcon.setLayoutParams(accountIconLParams);
        accountIcon.setImageResource(ResourceIds.DrawableRes.accountIcon); // 帐号图片
        // This id is the anchor for the RIGHT_OF rule on the inflated input layout.
        accountIcon.setId(ACCOUNT_ICON_ID);
        inputLayout.addView(accountIcon);

        // 包含帐号EditText的布局
        LinearLayout innerInputLayout = (LinearLayout) LayoutInflater
                .from(context).inflate(ResourceIds.LayoutRes.accountInputLayout, null, false);
        // The layout was inflated with a null root, so any params from its XML root are not
        // applied. These params decide its size and position.
        LayoutParams innerInputLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        innerInputLayoutParams.addRule(RelativeLayout.RIGHT_OF,
                ACCOUNT_ICON_ID);
        // The 130 dp right margin leaves room for the checkbox. The checkbox's 85 dp right margin,
        // 35 dp width and 10 dp left margin add up to the same 130 dp from the right edge.
        innerInputLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                130);
        innerInputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        innerInputLayout.setLayoutParams(innerInputLayoutParams);

        // 帐号输入框
        accountEt = (EditText) innerInputLayout
                .findViewById(ResourceIds.IdRes.accountEditId);
        // accountEt is looked up inside the inflated layout by resource id. If that layout has no
        // such id, findViewById returns null and this call throws a NullPointerException.
        accountEt.setTextSize(14);
        accountEt.setTextColor(Color.BLACK);
        inputLayout.addView(innerInputLayout);

        accountCb = new CheckBox(context);
        // The checkbox is a fixed 35 dp square, right-aligned with an 85 dp right margin, so it
        // spans from 85 dp to 120 dp measured from the row's right edge.
        LayoutParams accountCbLayoutParams = new LayoutParams(
                DensityUtil.dipToPx(context, 35),
                DensityUtil.dipToPx(context, 35));
        accountCbLayoutParams.leftMargin = DensityUtil
                .dipToPx(context, 10);
        accountCbLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                85);
        accountCbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        accountCbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        accountCb.setLayoutParams(accountCbLayoutParams);
        inputLayout.addView(accountCb);

        accountCb
                .setButtonDrawable(ResourceIds.DrawableRes.checkboxButton); // 背景图片
        // Checked by default. Callers read the state through getAccountCb.
        accountCb.setChecked(true);

        TextView rememberTv = new TextView(context);
        // The label is 70 dp wide with a 20 dp right margin, so it occupies 20 dp to 90 dp from
        // the row's right edge.
        LayoutParams rememberTvLayoutParams = new LayoutParams(
                DensityUtil.dipToPx(context, 70),
                LayoutParams.WRAP_CONTENT);
        rememberTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        rememberTvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rememberTvLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                20);
        rememberTv.setLayoutParams(rememberTvLayoutParams);
        rememberTv.setText("记住密码"); // 文本内容
        rememberTv.setTextColor(0xff676767);
        inputLayout.addView(rememberTv);
        contentViewLayout.addView(inputLayout);

        // 包含密码EditText的布局
        RelativeLayout pwdLayout = new RelativeLayout(context);
        // The password row is placed below the account row with a 15 dp gap and uses the same side
        // margins, so the two rows line up.
        LayoutParams pwdLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pwdLayoutParams.topMargin = DensityUtil.dipToPx(context, 15);
        pwdLayoutParams.leftMargin = DensityUtil.dipToPx(context,
                marginWidth);
        pwdLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                marginWidth);
        pwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 居中
        pwdLayoutParams
                .addRule(RelativeLayout.BELOW, ACCOUNT_LAYOUT_ID);
        pwdLayout.setLayoutParams(pwdLayoutParams);
        pwdLayout.setId(PWD_LAYOUT_ID);

        // 密码ImageView
        ImageView pwdIcon = new ImageView(context);
        LayoutParams pwdIconLParams = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pwdIconLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        pwdIconLParams.rightMargin = DensityUtil.dipToPx(context, 10);
        pwdIconLParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pwdIcon.setLayoutParams(pwdIconLParams);
        pwdIcon.setImageResource(ResourceIds.DrawableRes.pwdIcon); // 密码图片
        pwdIcon.setId(PWD_ICON_ID);
        pwdLayout.addView(pwdIcon);

        // 密码输入框
        pwdEt = new EditText(context);
        LayoutParams pwdEtLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        pwdEtLayoutParams
                .addRule(RelativeLayout.RIGHT_OF, PWD_ICON_ID);
        // The same 130 dp right margin as the account input, so both input fields end at the same
        // horizontal position.
        pwdEtLayoutParams.rightMargin = DensityUtil.dipToPx(context, 130);
        pwdEtLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pwdEt.setLayoutParams(pwdEtLayoutParams);
        pwdEt.setHint(ResourceIds.StringRes.pwdHint); // 提示文本
        pwdEt.setId(PWD_EDIT_ID);
        pwdEt.setBackgroundResource(ResourceIds.DrawableRes.editBackground); // 背景图片
        pwdEt.setSingleLine(true);
        // The password variation makes the field show masked characters instead of the typed text.
        int inputType = InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        pwdEt.setInputType(inputType);
        // 最大输入长度
        pwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
        pwdEt.setTextSize(14);
        pwdEt.setTextColor(Color.BLACK);
        Editable etText = pwdEt.getText();
        // Moves the cursor to the end of whatever text the field currently holds.
        Selection.setSelection(etText, etText.length());
        pwdLayout.addView(pwdEt);

        forgetPwdTv = new TextView(context);
        // The link is 70 dp wide with a 20 dp right margin and is right-aligned, which places it
        // inside the space the 130 dp input margin leaves free.
        LayoutParams forgetPwdTvLayoutParams = new LayoutParams(
                DensityUtil.dipToPx(context, 70),
                LayoutParams.WRAP_CONTENT);
        forgetPwdTvLayoutParams.leftMargin = DensityUtil.dipToPx(context,
                5);
        forgetPwdTvLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                20);
        forgetPwdTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        forgetPwdTvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        forgetPwdTv.setLayoutParams(forgetPwdTvLayoutParams);
        forgetPwdTv.setTextColor(0xff2364a5);
        // Adds the underline flag to the ones already set.
        forgetPwdTv.getPaint().setFlags(forgetPwdTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        forgetPwdTv.setText("忘记密码"); // 文本内容
        pwdLayout.addView(forgetPwdTv);
        contentViewLayout.addView(pwdLayout);

        // 中间布局
        LinearLayout bottomLayout = new LinearLayout(context);
        // The button row sits 25 dp below the password row. Its children are laid out
        // horizontally, because a LinearLayout defaults to horizontal orientation.
        LayoutParams bottomLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.topMargin = DensityUtil.dipToPx(context, 25);
        bottomLayoutParams.addRule(RelativeLayout.BELOW,
                PWD_LAYOUT_ID);
        bottomLayoutParams
                .addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); // 居中
        bottomLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE); // 居中
        bottomLayoutParams.leftMargin = DensityUtil.dipToPx(context,
                marginWidth);
        bottomLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                marginWidth);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setId(CENTER_LAYOUT_ID);
        // Centres the two buttons and the divider vertically within the row.
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

        regBtn = new Button(context);
        // Each child in this row asks for MATCH_PARENT width with a weight. LinearLayout first
        // measures each child at about the full width W, then takes back the 2W excess in
        // proportion to weight (3, 5, 3). That leaves roughly 5W/11 for each button and W/11 for
        // the divider.
        LinearLayout.LayoutParams regBtnLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 45));
        regBtnLayoutParams.weight = 3;
        regBtn.setLayoutParams(regBtnLayoutParams);

        regBtn.setTextColor(Color.WHITE);
        regBtn.setBackgroundResource(ResourceIds.DrawableRes.regButtonBackground); // 背景图片
        regBtn.setTextSize(18);
        // Shadow with radius 1, horizontal offset 0 and vertical offset 1 pixel, drawn in a dark
        // tone behind the white text.
        regBtn.setShadowLayer(1, 0, 1, 0xff6b1900);
        regBtn.setText("注册"); // 文本内容
        bottomLayout.addView(regBtn);

        ImageView lineView = new ImageView(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 45));
        lineParams.leftMargin = DensityUtil
                .dipToPx(context, 5);
        lineParams.rightMargin = DensityUtil.dipToPx(context, 5);
        lineParams.weight = 5;
        // CENTER scale type draws the divider image at its own size in the middle of its slot,
        // without stretching it.
        lineView.setScaleType(ImageView.ScaleType.CENTER);
        lineView.setImageResource(ResourceIds.DrawableRes.lineImage); // 线图片
        lineView.setLayoutParams(lineParams);
        bottomLayout.addView(lineView);

        loginBtn = new Button(context);
        LinearLayout.LayoutParams loginBtnLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 45));
        loginBtnLayoutParams.weight = 3;
        loginBtn.setLayoutParams(loginBtnLayoutParams);
        loginBtn.setBackgroundResource(ResourceIds.DrawableRes.loginButtonBackground); // 背景图片
        loginBtn.setTextColor(Color.WHITE);
        loginBtn.setTextSize(18);
        // Same shadow geometry as the register button, in a grey tone.
        loginBtn.setShadowLayer(1, 0, 1, 0xff959395);
        loginBtn.setText("登录"); // 文本内容
        bottomLayout.addView(loginBtn);
        contentViewLayout.addView(bottomLayout);

        // 第三方账号登录
        LinearLayout thirdAccLayout = new LinearLayout(context);
        // The strip is pinned to the bottom with a fixed height of 70 dp and a 15 dp bottom
        // margin. It keeps that space even while everything inside it is hidden.
        LayoutParams thirdAccLayoutParams = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 70));
        thirdAccLayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        thirdAccLayoutParams
                .addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        thirdAccLayoutParams.leftMargin = DensityUtil.dipToPx(context,
                marginWidth);
        thirdAccLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                marginWidth);
        thirdAccLayoutParams.bottomMargin = DensityUtil.dipToPx(context,
                15);
        thirdAccLayout.setLayoutParams(thirdAccLayoutParams);
        // Vertical, so the caption would sit above the icon row.
        thirdAccLayout.setOrientation(LinearLayout.VERTICAL);
        thirdAccLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView thirdAccTv = new TextView(context);
        LinearLayout.LayoutParams thirdAccTvLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        thirdAccTvLayoutParams.bottomMargin = DensityUtil.dipToPx(context,
                5);
        thirdAccTv.setLayoutParams(thirdAccTvLayoutParams);
        thirdAccTv.setText("可使用以下账号登录");
        thirdAccTv.setTextColor(0xff676767);
        thirdAccLayout.addView(thirdAccTv);
        // GONE, so the caption takes no space inside the strip.
        thirdAccTv.setVisibility(GONE);
        
        LinearLayout thirdAccBottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams thirdAccBottomLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        thirdAccBottomLayout.setLayoutParams(thirdAccBottomLayoutParams);
        thirdAccBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The icon row is GONE as well. The icons below are still created so the getters return
        // real views, but none of them shows until this row's visibility is changed.
        thirdAccBottomLayout.setVisibility(GONE);

        iaroundIv = new ImageView(context);
        LinearLayout.LayoutParams iaroundIvLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Each icon has a 15 dp right margin to space it from the next one in the row.
        iaroundIvLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                15);
        iaroundIv.setLayoutParams(iaroundIvLayoutParams);
        iaroundIv.setImageResource(ResourceIds.DrawableRes.iaroundIcon);
        thirdAccBottomLayout.addView(iaroundIv);

        weiboIv = new ImageView(context);
        LinearLayout.LayoutParams weiboIvLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        weiboIvLayoutParams.rightMargin = DensityUtil.dipToPx(context,
                15);
        weiboIv.setLayoutParams(weiboIvLayoutParams);
        weiboIv.setImageResource(ResourceIds.DrawableRes.weiboIcon);
        thirdAccBottomLayout.addView(weiboIv);

        qqIv = new ImageView(context);
        LinearLayout.LayoutParams qqIvLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        qqIvLayoutParams.rightMargin = DensityUtil.dipToPx(context, 15);
        qqIv.setLayoutParams(qqIvLayoutParams);
        qqIv.setImageResource(ResourceIds.DrawableRes.qqIcon);
        // INVISIBLE keeps this icon's slot in the row, unlike the GONE setting on the row itself.
        qqIv.setVisibility(INVISIBLE);
        thirdAccBottomLayout.addView(qqIv);
        thirdAccLayout.addView(thirdAccBottomLayout);
        this.addView(thirdAccLayout);

    }

    /**
     * Each getter returns the view created in initViews. They return null when the view was built
     * through either of the first two constructors.
     */
    public TextView getForgetPwdTv() {
        return forgetPwdTv;
    }

    public EditText getAccountEt() {
        return accountEt;
    }

    public CheckBox getAccountCb() {
        return accountCb;
    }

    public EditText getPwdEt() {
        return pwdEt;
    }

    public Button getRegBtn() {
        return regBtn;
    }

    public Button getLoginBtn() {
        return loginBtn;
    }

    public ImageView getIaroundIv() {
        return iaroundIv;
    }

    /**
     * Replaces only the field. The icon already added to the hidden icon row stays in the view
     * hierarchy, while getIaroundIv returns the new view from then on.
     */
    public void setIaroundIv(ImageView iaroundIv) {
        this.iaroundIv = iaroundIv;
    }

    public ImageView getWeiboIv() {
        return weiboIv;
    }

    /**
     * As with setIaroundIv, only the field changes. The view tree keeps the original icon.
     */
    public void setWeiboIv(ImageView weiboIv) {
        this.weiboIv = weiboIv;
    }

    public ImageView getQqIv() {
        return qqIv;
    }

    /**
     * As with setIaroundIv, only the field changes. The original qq icon stays in the hierarchy
     * with INVISIBLE visibility.
     */
    public void setQqIv(ImageView qqIv) {
        this.qqIv = qqIv;
    }

}
