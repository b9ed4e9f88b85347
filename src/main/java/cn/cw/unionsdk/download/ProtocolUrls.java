/*
 * Maps protocol codes to URLs in a static cache filled at run time. Each code is 120000 plus an
 * offset: login is 120030, init is 120031, and register, pay and exit follow as 120032 to 120034.
 */
package cn.cw.unionsdk.download;

import android.util.SparseArray;

/**
 * 存储URL地址
 *
 */
public class ProtocolUrls {
	public static final int PROTOCOL_BASE_V120=120000;
	/**
	 * 120.031	渠道初始化
	 */
	public static final int PROTOCOL_INIT_V120 = PROTOCOL_BASE_V120+31;
	/** 120.030	登录验证*/
	public static final int PROTOCOL_LOGIN_V120 = PROTOCOL_BASE_V120+30;
	/** 120.032注册协议url地址*/
	public static final int PROTOCOL_REGISTER_V120=PROTOCOL_INIT_V120+1;
	/** 120.033支付协议的url地址*/
	public static final int PROTOCOL_PAY_V120=PROTOCOL_INIT_V120+2;
	/** 120.034退出协议的url地址*/
	public static final int PROTOCOL_EXIT_V120=PROTOCOL_INIT_V120+3;
	

	
	private static SparseArray<String> urlCache = new SparseArray<String>();
	
	
	public static  String getUrl(int protocal){
		// A code with no URL set returns an empty string, not null.
		return urlCache.get(protocal, "");
	}
	
	public static void setProtocolUrl(int protocal , String url){
		urlCache.put(protocal , url);
	}
	
	public static void clearCache(){
		urlCache.clear();
	}
}
