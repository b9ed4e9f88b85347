/*
 * Public status codes passed to listeners: 200 is success, and 100 to 104 cover network, busy,
 * auth, cancelled login and logout.
 */
package cn.cw.anzhi.open;

public class CwErrorCode {
	/********* 错误码 *******/
	private static final int networkError = 100;
	//游戏服务器不可用
	public static final int CW_NETWORK_ERROR=100; 
	//服务器繁忙
	public static final int CW_SERVER_BUSY=101; 	
	//认证失败 
	public static final int CW_OAUTH_FAIL=102; 
	//取消登录
	public static final int CW_CANCEL_LOGIN=103;
	//注销成功
	public static final int CW_LOGOUT=104;
	
	//成功
	public static final int CW_SUCCESS=200;
}
