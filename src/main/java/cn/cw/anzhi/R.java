package cn.cw.anzhi;

public final class R {
	
	/************************** 颜色 ***************************/
	public static final class color {
		/** 白色*/
		public static final int cw_white = 0x7f040000;
		/** 黑色*/
		public static final int cw_black = 0x7f040001;
		/**	蓝色*/
		public static final int cw_blue = 0x7f040002;
		/** 深蓝色*/
		public static final int cw_dark_blue = 0x7f040003;
		/** 用户设置的提示字体颜色	 */
		public static final int cw_user_setting_hint_color = 0x7f040004;
		/** 充值记录背景颜色	 */
		public static final int cw_recharge_pay_record_bg_color = 0x7f040005;
		/** 普通字体颜色*/
		public static final int cw_font_color = 0x7f040006;
		/** 按钮字体颜色*/
		public static final int cw_btn_font_color = 0x7f040007;
		/** 余额颜色*/
		public static final int cw_balance_color = 0x7f04000a;
		/** 列表分隔符颜色*/
		public static final int cw_list_view_divider = 0x7f040009;
		/** 红色*/
		public static final int cw_red = 0x7f040008;
		public static final int cw_background = 0x7f04000b;
		public static final int cw_double_item = 0x7f04000c;
		public static final int cw_grey = 0x7f04000d;
		public static final int cw_translucent = 0x7f04000e;
		/** 提示字体颜色*/
		public static final int cw_tip_color = 0x7f04000f;
		public static final int cw_translucent_n = 0x7f040010;
		/** 删除按钮背景颜色*/
		public static final int cw_del_bg = 0x7f040011;
		/** 蓝色阴影*/
		public static final int cw_blue_shadow = 0x7f040012;
		/** 自定义起始颜色*/
		public static final int cw_custom_start = 0x7f040015;
		/** 自定义结束颜色*/
		public static final int cw_custom_end = 0x7f040013;
		/** 自定义中点颜色*/
		public static final int cw_custom_center = 0x7f040014;
		public static final int cw_background_8 = 0x7f040016;
		public static final int cw_blue_text = 0x7f040017;
		
		public static final int cw_title_text = 0x7f040018;
		public static final int cw_title_map = 0x7f040019;
		public static final int cw_progress = 0x7f04001a;
		public static final int cw_tip_shadow = 0x7f04001b;
		public static final int cw_yellow_shadow = 0x7f04001c;
		public static final int cw_red_shadow = 0x7f04001d;
		public static final int cw_black_52 = 0x7f04001e;
	}


	public static final class dimen {
		/** 1dp*/
		public static final int cw_dim_one_dip = 0x7f060000;
		/** 底部Tab的字体大小*/
		public static final int cw_bottom_tab_font_size = 0x7f060001;
	}
	
	/************************** 图片资源 ***************************/
	public static final class drawable {
		
		public static final int cw_account_content_bg = 0x7f020000;
		public static final int cw_account_down_btn = 0x7f020001;
		public static final int cw_account_down_nor = 0x7f020002;
		public static final int cw_account_down_sel = 0x7f020003;
		public static final int cw_account_down_un = 0x7f020004;
		public static final int cw_account_item_nor = 0x7f020005;
		public static final int cw_account_tip = 0x7f020006;
		public static final int cw_account_top_btn = 0x7f020007;
		public static final int cw_account_top_nor = 0x7f020008;
		public static final int cw_account_top_sel = 0x7f020009;
		public static final int cw_account_top_un = 0x7f02000a;
		public static final int cw_apk_install_btn = 0x7f02000b;
		public static final int cw_apk_install_nor = 0x7f02000c;
		public static final int cw_apk_install_sel = 0x7f02000d;
		public static final int cw_back_btn = 0x7f02000e;
		public static final int cw_bar_nor = 0x7f02000f;
		public static final int cw_bar_sel = 0x7f020010;
		public static final int cw_bind_phone = 0x7f020011;
		public static final int cw_blue_big_btn = 0x7f020012;
		public static final int cw_blue_big_nor = 0x7f020013;
		public static final int cw_blue_big_sel = 0x7f020014;
		public static final int cw_center_btn_line = 0x7f020015;
		public static final int cw_change_avatar = 0x7f020016;
		public static final int cw_change_avatar_nor = 0x7f020017;
		public static final int cw_change_avatar_sel = 0x7f020018;
		public static final int cw_change_pwd = 0x7f020019;
		public static final int cw_channel_list_bg = 0x7f02001a;
		public static final int cw_channel_title = 0x7f02001b;
		public static final int cw_check_chk = 0x7f02001c;
		public static final int cw_chk_click = 0x7f02001d;
		public static final int cw_chk_unclick = 0x7f02001e;
		public static final int cw_custom_pb = 0x7f02001f;
		public static final int cw_default_app = 0x7f020020;
		public static final int cw_default_red_nor = 0x7f020021;
		public static final int cw_default_red_sel = 0x7f020022;
		public static final int cw_down_btn = 0x7f020023;
		public static final int cw_down_del_bg = 0x7f020024;
		public static final int cw_down_del_btn = 0x7f020025;
		public static final int cw_down_del_nor = 0x7f020026;
		public static final int cw_down_del_sel = 0x7f020027;
		public static final int cw_down_fail_nor = 0x7f020028;
		public static final int cw_down_fail_sel = 0x7f020029;
		public static final int cw_down_item_bg = 0x7f02002a;
		public static final int cw_down_nor = 0x7f02002b;
		public static final int cw_down_sel = 0x7f02002c;
		public static final int cw_down_start_btn = 0x7f02002d;
		public static final int cw_down_start_nor = 0x7f02002e;
		public static final int cw_down_start_sel = 0x7f02002f;
		public static final int cw_down_stop_btn = 0x7f020030;
		public static final int cw_down_stop_nor = 0x7f020031;
		public static final int cw_down_stop_sel = 0x7f020032;
		public static final int cw_down_wait_btn = 0x7f020033;
		public static final int cw_down_wait_nor = 0x7f020034;
		public static final int cw_down_wait_sel = 0x7f020035;
		public static final int cw_download_finished = 0x7f020036;
		public static final int cw_download_ing = 0x7f020037;
		public static final int cw_green_btn = 0x7f020038;
		public static final int cw_green_nor = 0x7f020039;
		public static final int cw_green_sel = 0x7f02003a;
		public static final int cw_grey_bg = 0x7f02003b;
		public static final int cw_grey_btn = 0x7f02003c;
		public static final int cw_grey_btn_statu = 0x7f02003d;
		public static final int cw_grey_sel = 0x7f02003e;
		public static final int cw_ic_action_search = 0x7f02003f;
		public static final int cw_ic_launcher = 0x7f020040;
		public static final int cw_info = 0x7f020041;
		public static final int cw_input_bg = 0x7f020042;
		public static final int cw_input_et = 0x7f020043;
		public static final int cw_logo = 0x7f020044;
		public static final int cw_pay_sel_type = 0x7f020045;
		public static final int cw_pay_title_bg = 0x7f020046;
		public static final int cw_person_avatar_defalut = 0x7f020047;
		public static final int cw_phone_code_tip = 0x7f020048;
		public static final int cw_phone_tip = 0x7f020049;
		public static final int cw_pwd_tip = 0x7f02004a;
		public static final int cw_radio = 0x7f02004b;
		public static final int cw_radio_nor = 0x7f02004c;
		public static final int cw_radio_sel = 0x7f02004d;
		public static final int cw_radio_un = 0x7f02004e;
		public static final int cw_rb_login_bg = 0x7f02004f;
		public static final int cw_red_btn = 0x7f020050;
		public static final int cw_red_default_btn = 0x7f020051;
		public static final int cw_red_nor = 0x7f020052;
		public static final int cw_red_sel = 0x7f020053;
		public static final int cw_repwd_tip = 0x7f020054;
		public static final int cw_server_btn = 0x7f020055;
		public static final int cw_server_nor = 0x7f020056;
		public static final int cw_server_sel = 0x7f020057;
		public static final int cw_service_bg = 0x7f020058;
		public static final int cw_service_bg_nor = 0x7f020059;
		public static final int cw_service_bg_sel = 0x7f02005a;
		public static final int cw_service_channel = 0x7f02005b;
		public static final int cw_service_tip = 0x7f02005c;
		public static final int cw_spliteline = 0x7f02005d;
		public static final int cw_tab_account_nor = 0x7f02005e;
		public static final int cw_tab_account_sel = 0x7f02005f;
		public static final int cw_tab_bg = 0x7f020060;
		public static final int cw_tab_btn = 0x7f020061;
		public static final int cw_tab_down_nor = 0x7f020062;
		public static final int cw_tab_down_sel = 0x7f020063;
		public static final int cw_tab_exit_btn = 0x7f020064;
		public static final int cw_tab_exit_nor = 0x7f020065;
		public static final int cw_tab_exit_sel = 0x7f020066;
		public static final int cw_tab_exit_sel_bg = 0x7f020067;
		public static final int cw_tab_ingame_nor = 0x7f020068;
		public static final int cw_tab_ingame_sel = 0x7f020069;
		public static final int cw_tab_into_game = 0x7f02006a;
		public static final int cw_tab_item_bg = 0x7f02006b;
		public static final int cw_tab_item_sel = 0x7f02006c;
		public static final int cw_tab_item_sel1 = 0x7f02006d;
		public static final int cw_tab_login_nor = 0x7f02006e;
		public static final int cw_tab_login_sel = 0x7f02006f;
		public static final int cw_tab_logo = 0x7f020070;
		public static final int cw_tab_logo_bg = 0x7f020071;
		public static final int cw_tab_rcd_game_nor = 0x7f020072;
		public static final int cw_tab_rcd_game_sel = 0x7f020073;
		public static final int cw_tab_repeat_bg = 0x7f020074;
		public static final int cw_third_iaround = 0x7f020075;
		public static final int cw_third_iaround_nor = 0x7f020076;
		public static final int cw_third_iaround_sel = 0x7f020077;
		public static final int cw_third_qq = 0x7f020078;
		public static final int cw_third_qq_nor = 0x7f020079;
		public static final int cw_third_qq_sel = 0x7f02007a;
		public static final int cw_third_weibo = 0x7f02007b;
		public static final int cw_third_weibo_nor = 0x7f02007c;
		public static final int cw_third_weibo_sel = 0x7f02007d;
		public static final int cw_tip_count = 0x7f02007e;
		public static final int cw_title_bg = 0x7f02007f;
		public static final int cw_title_blue_nor = 0x7f020080;
		public static final int cw_title_blue_sel = 0x7f020081;
		public static final int cw_triange_right = 0x7f020082;
		public static final int cw_triangle_down = 0x7f020083;
		public static final int cw_triangle_right_nor = 0x7f020084;
		public static final int cw_triangle_right_sel = 0x7f020085;
		public static final int cw_triangle_up = 0x7f020086;
		public static final int cw_white_bg = 0x7f020087;
		public static final int cw_yellow_btn = 0x7f020088;
		public static final int cw_yellow_nor = 0x7f020089;
		public static final int cw_yellow_sel = 0x7f02008a;
		public static final int cw_yuan = 0x7f02008b;
		
		
	}
	
	/************************** Id资源 ***************************/
	public static final class id {
		/** 12选项按钮 */
		public static final int cw_pay_twelte_rb = 0x7f050000;
		public static final int cw_item_pay_del_cb = 0x7f050024;
		/** 支付方式：TextView*/
		public static final int cw_item_pay_record_paytype_tv = 0x7f050023;
		public static final int cw_pay_card_pwd_et = 0x7f050001;
		public static final int cw_pay_card_intro_tv = 0x7f050002;
		public static final int cw_item_pay_record_ordernum_tv = 0x7f050021;
		/** 支付金额：TextView */
		public static final int cw_item_pay_record_bill_tv = 0x7f050022;
		public static final int cw_pay_card_choose_type_tip_tv = 0x7f050026;
		public static final int cw_pay_center_method_tv = 0x7f050014;
		/** 账号登录的用户名输入框：EditText*/
		public static final int cw_login_account_et = 0x7f050025;
		public static final int cw_pay_center_choose_pay_tv = 0x7f050016;
		/** 充值记录的标题*/
		public static final int cw_pay_record_title = 0x7f050018;
		/** 删除记录布局*/
		public static final int cw_pay_record_del_layout = 0x7f05001a;
		/** 充值记录的ListView*/
		public static final int cw_pay_record_lv = 0x7f050019;
		public static final int cw_pay_record_mark_btn = 0x7f05001b;
		public static final int cw_plat_tab_layout = 0x7f05001e;
		public static final int cw_pay_record_del_btn = 0x7f05001c;
		/** 充值时间：TextView*/
		public static final int cw_item_pay_record_paytime_tv = 0x7f05001f;
		public static final int cw_pay_load_type_layout = 0x7f050017;
		/** 充值状态：TextView*/
		public static final int cw_item_pay_record_status_tv = 0x7f050020;
		public static final int cw_pay_card_10_rb = 0x7f050003;
		public static final int cw_pay_center_title = 0x7f050013;
		public static final int cw_pay_select_type_lv = 0x7f050015;
		public static final int tab_th = 0x7f05001d;
		public static final int cw_pay_card_first_group_rg = 0x7f050027;
		public static final int cw_pay_card_30_rb = 0x7f050028;
		public static final int cw_pay_card_50_rb = 0x7f050029;
		public static final int cw_pay_card_100_rb = 0x7f05002a;
		public static final int cw_pay_card_second_group_rg = 0x7f05002b;
		public static final int cw_pay_card_300_rb = 0x7f05002c;
		public static final int cw_pay_card_500_rb = 0x7f05002d;
		public static final int cw_pay_card_1000_rb = 0x7f05002e;
		public static final int cw_pay_card_1500_rb = 0x7f05002f;
		public static final int cw_pay_card_rate_tip_tv = 0x7f050030;
		public static final int cw_pay_card_choose_tip_tv = 0x7f050031;
		public static final int cw_pay_card_serial_et = 0x7f050032;
		public static final int cw_pay_card_go_pay_btn = 0x7f050033;
		public static final int cw_pay_net_choose_type_tip_tv = 0x7f050034;
		public static final int cw_pay_net_first_layout = 0x7f050035;
		public static final int cw_pay_net_5_rb = 0x7f050036;
		public static final int cw_pay_net_10_rb = 0x7f050037;
		public static final int cw_pay_net_20_rb = 0x7f050038;
		public static final int cw_pay_net_30_rb = 0x7f050039;
		public static final int cw_pay_net_second_layout = 0x7f05003a;
		public static final int cw_pay_net_50_rb = 0x7f05003b;
		public static final int cw_pay_net_100_rb = 0x7f05003c;
		public static final int cw_pay_net_200_rb = 0x7f05003d;
		public static final int cw_pay_net_300_rb = 0x7f05003e;
		public static final int cw_pay_net_third_layout = 0x7f05003f;
		public static final int cw_pay_net_500_rb = 0x7f050040;
		public static final int cw_pay_net_1000_rb = 0x7f050041;
		public static final int cw_pay_net_1500_rb = 0x7f050042;
		public static final int cw_pay_net_2000_rb = 0x7f050043;
		public static final int cw_pay_net_custom_et = 0x7f050044;
		public static final int cw_pay_net_rate_tip_tv = 0x7f050045;
		public static final int cw_pay_net_go_pay_btn = 0x7f050046;
	}
	
	
	/************************** 布局资源 *************************/
	public static final class layout {
		public static final int cw_activity_pay_center = 0x7f030002;
		public static final int cw_activity_platform = 0x7f030004;
		public static final int cw_layout_input_et = 0x7f030006;
		public static final int cw_item_pay_record = 0x7f030005;
		public static final int cw_activity_pay_record = 0x7f030003;
		/** 充值卡支付布局*/
		public static final int cw_layout_pay_card = 0x7f030007;
		/** 网银支付布局*/
		public static final int cw_layout_pay_net = 0x7f030008;
	}
	
	
	/************************** 字符串资源 *****************************/
	public static final class string {
		/** 5元 */
		public static final int cw_5_yuan = 0x7f08004c;
		public static final int cw_app_name = 0x7f080000;
		/** 一卡通支付*/
		public static final int cw_pay_jcard = 0x7f080027;
		/** 选择支付方式*/
		public static final int cw_choose_pay_method = 0x7f080021;
		/** 支付宝支付*/
		public static final int cw_pay_alipay = 0x7f080025;
		/** 10元 */
		public static final int cw_10_yuan = 0x7f080041;
		/** 确定*/
		public static final int cw_sure = 0x7f080014;
		/** 取消*/
		public static final int cw_cancel = 0x7f080015;
		/** 充值*/
		public static final int cw_pay = 0x7f08004b;
		/** 30元*/
		public static final int cw_30_yuan = 0x7f080042;
		/** 50元*/
		public static final int cw_50_yuan = 0x7f080043;
		/** 200元*/
		public static final int cw_200_yuan = 0x7f08004e;
		/** 300元*/
		public static final int cw_300_yuan = 0x7f080045;
		/** 500元*/
		public static final int cw_500_yuan = 0x7f080046;
		/** 1000元*/
		public static final int cw_1000_yuan = 0x7f080047;
		/** 1500元*/
		public static final int cw_1500_yuan = 0x7f080048;
		/** 完成*/
		public static final int cw_finish = 0x7f08003c;
		public static final int cw_back = 0x7f080001;
		public static final int cw_login = 0x7f080002;
		public static final int cw_register = 0x7f080003;
		public static final int cw_account = 0x7f080004;
		public static final int cw_limit_account = 0x7f080005;
		public static final int cw_tip_input_account = 0x7f080006;
		public static final int cw_remeber_pwd = 0x7f080007;
		public static final int cw_pwd = 0x7f080008;
		public static final int cw_tip_input_pwd = 0x7f080009;
		public static final int cw_forget_pwd = 0x7f08000a;
		public static final int cw_tip_uses_third_account_login = 0x7f08000b;
		public static final int cw_tip_account_litmit = 0x7f08000c;
		public static final int cw_tip_pwd_litmit = 0x7f08000d;
		public static final int cw_repeat_pwd = 0x7f08000e;
		public static final int cw_tip_repeat_pwd = 0x7f08000f;
		public static final int cw_quick_register = 0x7f080010;
		public static final int cw_submit_reg = 0x7f080011;
		public static final int cw_area = 0x7f080012;
		public static final int cw_channel = 0x7f080013;
		public static final int cw_preson_account = 0x7f080016;
		public static final int cw_into_game = 0x7f080017;
		public static final int cw_recommend_game = 0x7f080018;
		public static final int cw_pay_intro = 0x7f080019;
		public static final int cw_account_set_account = 0x7f08001a;
		public static final int cw_choose_pay_type = 0x7f08001b;
		public static final int cw_about_detail = 0x7f08001c;
		public static final int cw_bind_tip_detail = 0x7f08001d;
		public static final int cw_unbind_phone_account = 0x7f08001e;
		public static final int cw_bind_phone_account = 0x7f08001f;
		public static final int cw_left_time_tip = 0x7f080020;
		public static final int cw_pay_cmcc = 0x7f080022;
		public static final int cw_pay_cucc = 0x7f080023;
		public static final int cw_pay_ctcc = 0x7f080024;
		public static final int cw_pay_tenpay = 0x7f080026;
		public static final int cw_pay_unionpay = 0x7f080028;
		public static final int cw_pay_record_time = 0x7f080029;
		public static final int cw_pay_record_status = 0x7f08002a;
		public static final int cw_pay_record_ordernum = 0x7f08002b;
		public static final int cw_pay_record_bill = 0x7f08002c;
		public static final int cw_pay_record_pay_type = 0x7f08002d;
		public static final int cw_pay_tip_detail = 0x7f08002e;
		public static final int cw_pay_rate_bill = 0x7f08002f;
		public static final int cw_person_name = 0x7f080030;
		public static final int cw_person_nickname = 0x7f080031;
		public static final int cw_login_iaround_err = 0x7f080032;
		public static final int cw_login_iaround_err_desc = 0x7f080033;
		public static final int cw_operation_canceled = 0x7f080034;
		public static final int cw_downloading = 0x7f080035;
		public static final int cw_download_finish = 0x7f080036;
		public static final int cw_choose_image = 0x7f080037;
		public static final int cw_from_local_pic = 0x7f080038;
		public static final int cw_from_camera = 0x7f080039;
		public static final int cw_sd_not_exists = 0x7f08003a;
		public static final int cw_edit = 0x7f08003b;
		public static final int cw_mark_all = 0x7f08003d;
		public static final int cw_mark_cancel = 0x7f08003e;
		public static final int cw_select_money = 0x7f08003f;
		public static final int cw_del = 0x7f080040;
		public static final int cw_100_yuan = 0x7f080044;
		public static final int cw_input_card = 0x7f080049;
		public static final int cw_input_pwd = 0x7f08004a;
		public static final int cw_20_yuan = 0x7f08004d;
		public static final int cw_2000_yuan = 0x7f08004f;
		public static final int cw_updateing = 0x7f080050;
		public static final int cw_hint_amount = 0x7f080051;
		
	}
	
	/************************** 样式资源 ***************************/
	public static final class style {
		public static final int AppTheme = 0x7f070000;
		public static final int cw_sixteen_bold_textview = 0x7f070001;
		public static final int cw_normal_textview = 0x7f070002;
		public static final int cw_pay_type_textview = 0x7f070003;
		public static final int cw_blod_textview = 0x7f070004;
		public static final int cw_blod_channel_textview = 0x7f070005;
		public static final int cw_button_blod_white_text = 0x7f070006;
		public static final int cw_radio = 0x7f070007;
		public static final int cw_platform_tab_bottom = 0x7f070008;
		public static final int Theme_UPPay = 0x7f070009;
	}
}
