/*
 * Builds a change-password screen in code as a vertical LinearLayout. A title bar comes first,
 * with its right button relabelled as the finish button. Below it is a centred block of three
 * password rows (old, new and repeated new), each an icon beside a fixed 250 dp field. Both
 * constructors call buildViews, so the view is complete whether it is created in code or inflated
 * from XML. Nothing here checks or compares the entries; owners read the three fields and react to
 * the two buttons through the getters.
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
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.ResourceIds;

public class ChangePasswordView extends LinearLayout{

    private Button leftBtn;
    private Button finishBtn;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText renewPwdEt;

    public ChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    public ChangePasswordView(Context context) {
        super(context);
        buildViews(context);
    }

    private void buildViews(Context context) {

        setBackgroundColor(0xFFDFDFDF);
        setOrientation(LinearLayout.VERTICAL);

        // 初始化标题栏
        TitleBarView barView = new TitleBarView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
        barView.setLayoutParams(titleParams);
        leftBtn = barView.getLeftBtn();
        barView.getTitleTv().setText("修改密码");
        // The bar's right button is reused and relabelled instead of a new button being added.
        // getFinishBtn returns this same object as the one inside the title bar.
        finishBtn = barView.getRightBtn();
        finishBtn.setText("完成");
        addView(barView);

        // 内容布局
        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content fills the space under the title bar, and Gravity.CENTER centres the rows
        // within it. The 40 dp bottom margin shrinks that area, which lifts the centre of the rows
        // 20 dp above the middle of the space below the bar.
        contentLayoutParams.bottomMargin = DensityUtil.dpToPx(context, 40);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        // 旧密码布局
        LinearLayout oldPwdLayout = new LinearLayout(context);
        LinearLayout.LayoutParams oldPwdLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oldPwdLayout.setLayoutParams(oldPwdLayoutParams);
        oldPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        oldPwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView oldPwdIv = new ImageView(context);
        LinearLayout.LayoutParams oldPwdIvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oldPwdIvParams.rightMargin = DensityUtil.dpToPx(context, 10);
        oldPwdIv.setLayoutParams(oldPwdIvParams);
        oldPwdIv.setImageResource(ResourceIds.DrawableRes.pwdIcon);
        oldPwdLayout.addView(oldPwdIv);

        oldPwdEt = new EditText(context);
        LinearLayout.LayoutParams oldPwdParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(context, 250), LayoutParams.WRAP_CONTENT);
        oldPwdEt.setLayoutParams(oldPwdParams);
        oldPwdEt.setHint("请输入旧密码");
        oldPwdEt.setSingleLine(true);
        // setInputType is called after setSingleLine. Calling setSingleLine afterwards would
        // replace the password transformation with the single-line one and show the typed
        // characters.
        oldPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
        oldPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
        oldPwdEt.setTextSize(14);
        oldPwdEt.setTextColor(Color.BLACK);

        oldPwdLayout.addView(oldPwdEt);
        contentLayout.addView(oldPwdLayout);

        // 新密码布局
        LinearLayout newPwdLayout = new LinearLayout(context);
        LinearLayout.LayoutParams newPwdLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The second and third rows get a 20 dp top margin, and the first has none, so the gaps
        // appear only between rows.
        newPwdLayoutParams.topMargin = DensityUtil.dpToPx(context, 20);
        newPwdLayout.setLayoutParams(newPwdLayoutParams);
        newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        newPwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView newPwdIv = new ImageView(context);
        LinearLayout.LayoutParams newPwdIvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        newPwdIvParams.rightMargin = DensityUtil.dpToPx(context, 10);
        newPwdIv.setLayoutParams(newPwdIvParams);
        newPwdIv.setImageResource(ResourceIds.DrawableRes.pwdIcon);
        newPwdLayout.addView(newPwdIv);

        newPwdEt = new EditText(context);
        LinearLayout.LayoutParams newPwdParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(context, 250), LayoutParams.WRAP_CONTENT);
        newPwdEt.setLayoutParams(newPwdParams);
        newPwdEt.setHint("请输入新密码");
        newPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
        newPwdEt.setSingleLine(true);
        newPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
        newPwdEt.setTextSize(14);
        newPwdEt.setTextColor(Color.BLACK);

        newPwdLayout.addView(newPwdEt);
        contentLayout.addView(newPwdLayout);

        // 重复新密码布局
        LinearLayout renewPwdLayout = new LinearLayout(context);
        LinearLayout.LayoutParams renewPwdLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        renewPwdLayoutParams.topMargin = DensityUtil.dpToPx(context, 20);
        renewPwdLayout.setLayoutParams(renewPwdLayoutParams);
        renewPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        renewPwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView renewPwdIv = new ImageView(context);
        LinearLayout.LayoutParams renewPwdIvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        renewPwdIvParams.rightMargin = DensityUtil.dpToPx(context, 10);
        renewPwdIv.setLayoutParams(renewPwdIvParams);
        // The repeated-password row uses its own icon, while the other two rows share the same
        // one.
        renewPwdIv.setImageResource(ResourceIds.DrawableRes.renewPwdIcon);
        renewPwdLayout.addView(renewPwdIv);

        renewPwdEt = new EditText(context);
        LinearLayout.LayoutParams renewPwdParams = new LinearLayout.LayoutParams(
                DensityUtil.dpToPx(context, 250), LayoutParams.WRAP_CONTENT);
        renewPwdEt.setLayoutParams(renewPwdParams);
        renewPwdEt.setHint("请重复输入新密码");
        renewPwdEt.setBackgroundResource(ResourceIds.DrawableRes.editTextBg);
        renewPwdEt.setSingleLine(true);
        renewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        renewPwdEt.setFilters(new InputFilter[] { new MaxLengthFilter(20) });
        renewPwdEt.setTextSize(14);
        renewPwdEt.setTextColor(Color.BLACK);

        renewPwdLayout.addView(renewPwdEt);
        contentLayout.addView(renewPwdLayout);

        // The content block is added after the title bar, so in this vertical layout it sits below
        // the bar.
        addView(contentLayout);
    }

    /**
     * The getters return the live children, so listeners and text set by the owner act on the
     * views that are displayed.
     */
    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getFinishBtn() {
        return finishBtn;
    }

    public EditText getOldPwdEt() {
        return oldPwdEt;
    }

    public EditText getNewPwdEt() {
        return newPwdEt;
    }

    public EditText getRenewPwdEt() {
        return renewPwdEt;
    }
}
