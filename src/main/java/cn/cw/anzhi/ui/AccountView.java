/*
 * Builds an account management screen in code and hands its interactive parts to a host through
 * getters, so the host can fill in data and attach listeners. initView first picks a row height, a
 * side margin and a name width from the screen width. It then stacks a title bar, an account card,
 * a change-password row, a bind-phone row with a status label, and a centred logout button. The
 * card holds an avatar, the name, a login-type badge and an avatar-edit icon. Nothing here sets
 * the avatar image, the name text or any click handler. The badge starts invisible and the status
 * label starts as 未绑定.
 */
package cn.cw.anzhi.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cw.anzhi.util.DensityUtil;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ResourceIds;

public class AccountView extends LinearLayout {
	/**
	 * Fixed ids are given to children built in code so that RelativeLayout rules such as RIGHT_OF
	 * can point at a sibling. avatarId, nameId, pwdTipIconId and bindPhoneIconId are referenced by
	 * those rules.
	 */
	private final static int avatarId = 0x200;
	private final static int nameId = 0x201;
	private final static int pwdTipIconId = 0x202;
	private final static int pwdTipTextId = 0x203;
	private final static int bindPhoneIconId = 0x204;
	private final static int bindPhoneTextId = 0x205;
	private final static int upAvatarId = 0x206;

	/**
	 * Each of these views is assigned exactly once in initView and exposed through a getter.
	 */
	private RelativeLayout changePwdLayout;
	private ImageView upAvatarIv;
	private TextView bindStateTv;
	private Button exitBtn;
	private RelativeLayout bindPhoneLayout;
	private ImageView loginTypeIv;
	private ImageView avatarIv;
	private TextView nameTv;

	public AccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AccountView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The screen width from DeviceInfo selects a sizing preset by exact values. A width such
		// as 720 or 600 matches no branch and keeps the defaults 50/30/160.
		int width = DeviceInfo.getScreenWidth(context);
		// Defaults in dp: marginWidth is each card's left and right margin, cellHeight is each
		// row's height, and nameLength is the name text's maximum width.
		int marginWidth = 30;
		int cellHeight = 50;
		int nameLength = 160;
		// Both inner arms set cellHeight to 70 and marginWidth to 45. They differ only in
		// nameLength: 240 for exactly 1280 wide by 800 high, and 270 for anything else at 1280 or
		// wider (for example 1280 by 720, or 1920 wide).
		if (width >= 1280) {
			if (width == 1280 && 800 == DeviceInfo.getScreenHeight(context)) {
				cellHeight = 70;
				marginWidth = 45;
				nameLength = 240;
			}else{
				cellHeight = 70;
				marginWidth = 45;
				nameLength = 270;
			}
		} else if (width == 960) {
			cellHeight = 60;
			marginWidth = 40;
			nameLength = 260;
		} else if (width == 854 || width == 800) {
			cellHeight = 50;
			marginWidth = 35;
			nameLength = 180;
		} else if (width == 480) {
			cellHeight = 45;
			marginWidth = 25;
			nameLength = 145;
		} else if (width < 480) {
			cellHeight = 50;
			marginWidth = 30;
			nameLength = 130;
		}
		setBackgroundColor(0xffdfdfdf);
		setOrientation(VERTICAL);

		TitleBarView barView = new TitleBarView(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		barView.setLayoutParams(titleParams);
		// With both side buttons hidden, this title bar shows only its title.
		barView.getLeftBtn().setVisibility(View.INVISIBLE);
		barView.getTitleTv().setText("账号管理");
		barView.getRightBtn().setVisibility(View.INVISIBLE);
		addView(barView);

		RelativeLayout accountLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,
						cellHeight));
		accountLayoutParams.topMargin = DensityUtil.dpToPx(context, 20);
		accountLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		accountLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout
				.setBackgroundResource(ResourceIds.DrawableRes.accountBgRes);
		// 头像
		avatarIv = new ImageView(context);
		// The avatar square is 5dp smaller than the row. For example, cellHeight 70 gives a 65dp
		// avatar.
		RelativeLayout.LayoutParams avatarIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, cellHeight - 5),
				DensityUtil.dpToPx(context, cellHeight - 5));
		avatarIvParams.topMargin = DensityUtil.dpToPx(context, 5);
		avatarIvParams.bottomMargin = DensityUtil.dpToPx(context, 5);
		avatarIvParams.leftMargin = DensityUtil.dpToPx(context, 4);
		avatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarIv.setLayoutParams(avatarIvParams);
		// FIT_XY stretches any image set later to fill the square, ignoring its aspect ratio.
		avatarIv.setScaleType(ScaleType.FIT_XY);
		avatarIv.setId(avatarId);
		accountLayout.addView(avatarIv);

		// 名字
		nameTv = new TextView(context);
		RelativeLayout.LayoutParams nameTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTvParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
		nameTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		nameTvParams.leftMargin = DensityUtil.dpToPx(context, 20);
		nameTvParams.rightMargin = DensityUtil.dpToPx(context, 10);
		nameTv.setLayoutParams(nameTvParams);
		// The name stays on one line, capped at nameLength and ending in an ellipsis. A long name
		// is cut at 160dp under the default preset. This also bounds how far right the badge
		// placed RIGHT_OF it can sit.
		nameTv.setSingleLine(true);
		nameTv.setMaxWidth(DensityUtil.dpToPx(context, nameLength));
		nameTv.setTextColor(0xff676767);
		nameTv.setId(nameId);
		nameTv.setEllipsize(TextUtils.TruncateAt.END);
		accountLayout.addView(nameTv);

		// 账号类型图片
		loginTypeIv = new ImageView(context);
		RelativeLayout.LayoutParams loginTypeIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 25), DensityUtil.dpToPx(context, 25));
		loginTypeIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The badge follows the name directly with no margin, so its position moves with the
		// name's width.
		loginTypeIvParams.addRule(RelativeLayout.RIGHT_OF, nameId);
		loginTypeIv.setLayoutParams(loginTypeIvParams);
		loginTypeIv.setImageResource(ResourceIds.DrawableRes.loginTypeRes);
		loginTypeIv.setVisibility(View.INVISIBLE);
		accountLayout.addView(loginTypeIv);

		// 头像编辑按钮
		upAvatarIv = new ImageView(context);
		RelativeLayout.LayoutParams upAvatarIvParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, cellHeight), DensityUtil.dpToPx(
						context, cellHeight));
		// This cellHeight-sized square is pinned to the card's right edge, independent of the name
		// and badge placed from the left.
		upAvatarIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		upAvatarIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		upAvatarIv.setLayoutParams(upAvatarIvParams);
		// CENTER draws the edit icon unscaled inside a cellHeight square at the right edge.
		upAvatarIv.setScaleType(ScaleType.CENTER);
		upAvatarIv.setImageResource(ResourceIds.DrawableRes.upAvatarRes);
		upAvatarIv.setId(upAvatarId);
		accountLayout.addView(upAvatarIv);
		addView(accountLayout);

		// 修改密码
		changePwdLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams changePwdLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,
						cellHeight));
		// The bind-phone row below has no top margin, so it sits directly under this row.
		changePwdLayoutParams.topMargin = DensityUtil.dpToPx(context, 20);
		changePwdLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		changePwdLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		changePwdLayout.setLayoutParams(changePwdLayoutParams);
		changePwdLayout
				.setBackgroundResource(ResourceIds.DrawableRes.changePwdBgRes);
		ImageView pwdTipIv = new ImageView(context);
		RelativeLayout.LayoutParams pwdTipIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pwdTipIvParams.leftMargin = DensityUtil.dpToPx(context, 10);
		pwdTipIvParams.rightMargin = DensityUtil.dpToPx(context, 20);
		pwdTipIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdTipIv.setLayoutParams(pwdTipIvParams);
		pwdTipIv.setImageResource(ResourceIds.DrawableRes.pwdTipIconRes);
		pwdTipIv.setId(pwdTipIconId);
		changePwdLayout.addView(pwdTipIv);

		TextView pwdTipTv = new TextView(context);
		RelativeLayout.LayoutParams pwdTipTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label sits right of the tip icon, whose 20dp right margin is the gap between them.
		// The bind-phone row repeats this pattern.
		pwdTipTvParams.addRule(RelativeLayout.RIGHT_OF, pwdTipIconId);
		pwdTipTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdTipTv.setLayoutParams(pwdTipTvParams);
		pwdTipTv.setId(pwdTipTextId);
		pwdTipTv.setTextColor(0xff676767);
		pwdTipTv.setText("修改密码");
		changePwdLayout.addView(pwdTipTv);
		addView(changePwdLayout);

		bindPhoneLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams bindPhoneLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,
						cellHeight));
		bindPhoneLayoutParams.leftMargin = DensityUtil.dpToPx(context, marginWidth);
		bindPhoneLayoutParams.rightMargin = DensityUtil.dpToPx(context, marginWidth);
		bindPhoneLayout.setLayoutParams(bindPhoneLayoutParams);
		bindPhoneLayout
				.setBackgroundResource(ResourceIds.DrawableRes.bindPhoneBgRes);
		ImageView bindPhoneIv = new ImageView(context);
		RelativeLayout.LayoutParams bindPhoneIvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPhoneIvParams.leftMargin = DensityUtil.dpToPx(context, 10);
		bindPhoneIvParams.rightMargin = DensityUtil.dpToPx(context, 20);
		bindPhoneIvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bindPhoneIv.setLayoutParams(bindPhoneIvParams);
		bindPhoneIv.setImageResource(ResourceIds.DrawableRes.bindPhoneIconRes);
		bindPhoneIv.setId(bindPhoneIconId);
		bindPhoneLayout.addView(bindPhoneIv);

		TextView bindPhoneTv = new TextView(context);
		RelativeLayout.LayoutParams bindPhoneTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindPhoneTvParams.addRule(RelativeLayout.RIGHT_OF, bindPhoneIconId);
		bindPhoneTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bindPhoneTv.setLayoutParams(bindPhoneTvParams);
		bindPhoneTv.setId(bindPhoneTextId);
		bindPhoneTv.setTextColor(0xff676767);
		bindPhoneTv.setText("绑定手机");
		bindPhoneLayout.addView(bindPhoneTv);

		bindStateTv = new TextView(context);
		RelativeLayout.LayoutParams bindStateTvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindStateTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		bindStateTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bindStateTvParams.rightMargin = DensityUtil.dpToPx(context, 10);
		bindStateTv.setLayoutParams(bindStateTvParams);
		bindStateTv.setTextColor(0xff676767);
		bindStateTv.setText("未绑定");
		// This colour is set after 0xff676767, so the label shows light grey. Callers can change
		// both text and colour through getBindState.
		bindStateTv.setTextColor(0xffcecece);
		bindPhoneLayout.addView(bindStateTv);

		addView(bindPhoneLayout);
		
		// MATCH_PARENT height in the vertical root makes this layout take all the space left below
		// the rows. CENTER_IN_PARENT then centres the 160x45dp button in that leftover area.
		RelativeLayout exitLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitLayout.setLayoutParams(exitLayoutParams);
		exitBtn = new Button(context);
		RelativeLayout.LayoutParams exitBtnParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 160), DensityUtil.dpToPx(context,
						45));
		exitBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		exitBtn.setLayoutParams(exitBtnParams);
		exitBtn.setBackgroundResource(ResourceIds.DrawableRes.exitBtnBgRes);
		exitBtn.setTextColor(Color.WHITE);
		// The text shadow has a 1px radius, shifted 1px down, in dark red.
		exitBtn.setShadowLayer(1, 0, 1, 0xff891f02);
		exitBtn.setTextSize(18);
		exitBtn.setText("退出登录");
		exitLayout.addView(exitBtn);
		addView(exitLayout);
	}

	/**
	 * The whole row layout is returned, so a listener set on it covers both the icon and the text.
	 */
	public RelativeLayout getChangePwdLayout() {
		return changePwdLayout;
	}

	public RelativeLayout getBindPhoneLayout() {
		return bindPhoneLayout;
	}

	public ImageView getUpAvatarIv() {
		return upAvatarIv;
	}

	/**
	 * Returns the status TextView itself, not a state value. Its text is whatever was last set,
	 * starting with 未绑定.
	 */
	public TextView getBindState() {
		return bindStateTv;
	}

	public Button getExitBtn() {
		return exitBtn;
	}

	public ImageView getAvatarIv() {
		return avatarIv;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	/**
	 * The badge starts INVISIBLE, so a caller must make it visible for it to show.
	 */
	public ImageView getLoginTypeIv() {
		return loginTypeIv;
	}


}
