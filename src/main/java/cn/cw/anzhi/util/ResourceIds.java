package cn.cw.anzhi.util;

import android.content.Context;

// 资源id, 运行时按名字从宿主包中查找
public class ResourceIds {
	public static class DrawableRes {
		public static int AREA_ICON;
		public static int DEFAULT_APP_ICON;
		public static int DEL_BTN_BG;
		public static int DEL_LAYOUT_BG;
		public static int DIVIDER;
		public static int DOWN_TYPE_ICON;
		public static int LIST_BACKGROUND;
		public static int PROGRESS_DRAWABLE;
		public static int SERVER_ICON;
		public static int TITLE_TIP_BG;
		public static int TITLE_TIP_ICON;
		public static int accountBgRes;
		public static int accountIcon;
		public static int account_login_icon;
		public static int account_login_icon_selected;
		public static int account_manage_icon;
		public static int account_manage_icon_selected;
		public static int account_setting_item_bg;
		public static int account_setting_item_grey_bg;
		public static int appIconRes;
		public static int autoRegBtnBg;
		public static int barBtnBg;
		public static int bindBtnBg;
		public static int bindPhoneBgRes;
		public static int bindPhoneIconRes;
		public static int cancelBtnBg;
		public static int changePwdBgRes;
		public static int checkboxButton;
		public static int checkboxDrawable;
		public static int codeBtnDisabled;
		public static int codeBtnNormal;
		public static int codeIcon;
		public static int confirmButton;
		public static int confirmButtonBackground;
		public static int countBg;
		public static int defaultAppIcon;
		public static int dialogIcon;
		public static int dialog_icon;
		public static int dividerIcon;
		public static int dividerLine;
		public static int downFinishIcon;
		public static int downIcon;
		public static int downStartIcon;
		public static int downStopIcon;
		public static int downWaitIcon;
		public static int download_icon;
		public static int download_icon_selected;
		public static int editBackground;
		public static int editBg;
		public static int editTextBg;
		public static int exitBtnBg;
		public static int exitBtnBgRes;
		public static int exit_icon;
		public static int exit_icon_pressed;
		public static int exit_pressed_bg;
		public static int expandClose;
		public static int expandOpen;
		public static int getCodeBtnBg;
		public static int getCodeButton;
		public static int getCodeButtonBackground;
		public static int groupOneTip;
		public static int groupTwoTip;
		public static int iaroundIcon;
		public static int inputBackground;
		public static int laterBtnBg;
		public static int line;
		public static int lineImage;
		public static int listDivider;
		public static int loginBtnBg;
		public static int loginButtonBackground;
		public static int loginTypeRes;
		public static int logo;
		public static int logo_logged_in_bg;
		public static int logo_tab_bg;
		public static int na_av_stub;
		public static int newPwdIcon;
		public static int payTypeSelectedBg;
		public static int phoneIcon;
		public static int pwdEditBg;
		public static int pwdIcon;
		public static int pwdTipIconRes;
		public static int qqIcon;
		public static int qq_ico;
		public static int recommend_icon;
		public static int recommend_icon_selected;
		public static int regBtnBg;
		public static int regButtonBackground;
		public static int renewPwdIcon;
		public static int serviceEditBg;
		public static int serviceIcon;
		public static int sjz_rcm_ico;
		public static int tab_icon;
		public static int tab_selected_bg;
		public static int tipIcon;
		public static int titleBarBg;
		public static int titleBarInnerBg;
		public static int upAvatarRes;
		public static int updateBtnBg;
		public static int weiboIcon;
		public static int weibo_ico;
	}

	public static class BackgroundRes {
		public static int recommendBg;
	}

	public static class IdRes {
		public static int accountEdit;
		public static int accountEditId;
		public static int accountEditText;
		public static int accountEt;
		public static int amount_et;
		public static int amount_rb1;
		public static int amount_rb10;
		public static int amount_rb11;
		public static int amount_rb12;
		public static int amount_rb2;
		public static int amount_rb3;
		public static int amount_rb4;
		public static int amount_rb5;
		public static int amount_rb6;
		public static int amount_rb7;
		public static int amount_rb8;
		public static int amount_rb9;
		public static int card_denom_rb1;
		public static int card_denom_rb2;
		public static int card_denom_rb3;
		public static int card_denom_rb4;
		public static int card_denom_rb5;
		public static int card_denom_rb6;
		public static int card_denom_rb7;
		public static int card_denom_rb8;
		public static int card_intro_tv;
		public static int card_no_et;
		public static int card_pay_btn;
		public static int card_pwd_et;
		public static int card_rate_tv;
		public static int content_layout;
		public static int help_tv;
		public static int pay_btn;
		public static int pay_intro_tv;
		public static int pay_type_list;
		public static int rate_tv;
		public static int tab_bar;
		public static int tab_host;
		public static int title_layout;
	}

	public static class LayoutRes {
		public static int accountEditLayout;
		public static int accountInput;
		public static int accountInputLayout;
		public static int pay_amount_panel;
		public static int pay_card_panel;
		public static int pay_center;
		public static int platform_main;
		public static int webLayout;
		public static int webPage;
	}

	public static class StringRes {
		public static int accountHint;
		public static int account_title;
		public static int authExitTip;
		public static int auth_failed;
		public static int auth_failed_with_reason;
		public static int bindPhoneWarmTip;
		public static int codeCountdown;
		public static int downloadProgress;
		public static int exitTip;
		public static int groupOneTitle;
		public static int groupTwoTitle;
		public static int iaroundAuthFailed;
		public static int iaroundAuthFailedWithReason;
		public static int local_photo;
		public static int no_sdcard;
		public static int pay_confirm_format;
		public static int pay_intro_format;
		public static int pay_rate_format;
		public static int pay_type_alipay;
		public static int pay_type_cmcc;
		public static int pay_type_ctcc;
		public static int pay_type_cucc;
		public static int pay_type_jcard;
		public static int pay_type_tenpay;
		public static int pay_type_unionpay;
		public static int pwdHint;
		public static int repwdHint;
		public static int repwdTip;
		public static int s_update_avatar;
		public static int tab_label;
		public static int take_photo;
		public static int y_account_title;
	}

	public static class drawable {
		public static int get_code_disabled;
		public static int get_code_enabled;
	}

	public static class string {
		public static int bound_phone_tip;
		public static int countdown_tip;
		public static int unbound_phone_tip;
	}

	public static void load(Context ctx) {
	}
}
