/*
 * ARGB colour constants for the SDK's UI. The high byte is alpha, so 0xFF values are opaque,
 * cw_background_8 is partly transparent, and cw_translucent is fully transparent.
 */
package cn.cw.unionsdk.util;

public interface ColorRes {
	int cw_blue = 0xff00ff00;
	int cw_red = 0xffff0000;
	int cw_black = 0xff000000;

    int cw_white = 0xFFFFFFFF;
	int cw_background = 0xFFDFDFDF;
	int cw_grey = 0xFFCECECE;
	//	深蓝色
	int cw_dark_blue = 0xFF415F91;
	//	蓝字
	int cw_blue_text = 0xFF2364A5;
	int cw_blue_shadow = 0xFF959395;
	//	红色阴影
	int cw_red_shadow = 0xFF891F02;
	int cw_yellow_shadow = 0xFF6B1900;
	//	全透明
	int cw_translucent = 0x00000000;
	
	int cw_black_52 = 0xFF525252;
	int cw_background_8 = 0xBCDFDFDF;
	
	//	提示文字
	int cw_tip_color = 0xFF676767;
	//	提示文字的阴影
	int cw_tip_shadow = 0xFF959395;
	//	ListView divider
	int cw_list_view_divider = 0xFF898989;
	
	int cw_progress = 0xFF33FF33;
	
	int cw_title_text = 0xFF013C6B;
	
	int cw_title_map = 0xFF76E2F6;
}
