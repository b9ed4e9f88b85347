/*
 * Shared static settings: application and package ids and a key set at initSDK, server addresses
 * that default to the release address, storage paths and a preset recharge amount. The directory
 * paths are final and computed once, when the class loads, from the external storage directory.
 */
package cn.cw.anzhi.util;

import android.os.Environment;

/**
 * 平台常量; initSDK 时设置的值
 */
public class Constants {
	// 应用ID
	public static String CONFIG_A = "";
	// 签名密钥
	public static String CONFIG_B = "";
	// 包ID
	public static String CONFIG_C = "";
	// 与 CONFIG_A、CONFIG_C 同步
	public static String APP_ID = CONFIG_A;
	public static String PACKET_ID = CONFIG_C;

	// 服务器地址, 默认为发布地址
	public static String CURRENT_WEPLAY_URL = "http://sdk.gamesdk.example/weplay";
	// 激活、初始化地址, 与 CURRENT_WEPLAY_URL 同步
	public static String INIT_URL = CURRENT_WEPLAY_URL;
	public static String CURRENT_SERVER_URL = CURRENT_WEPLAY_URL;

	// 程序根目录
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/anzhi";
	// 安装包下载目录
	public static final String DOWNLOAD_DIR = ROOT_PATH + "/down";
	// 头像图片目录
	public static final String HEAD_IMAGE_DIR = ROOT_PATH + "/head";

	// 充值中心预设的充值金额
	public static int PRESET_CHARGE = 0;
}
