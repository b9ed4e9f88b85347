package cn.cw.unionsdk.open;

/**
 * 登录结果回调接口
 * 
 * 
 */
public interface UnionLoginListener {

	/**
	 * 登录成功
	 * 
	 * @param user
	 *            登录成功返回用户信息
	 */
	public void onSuccess(UnionLogin user);

	/**
	 * 登录失败
	 * 
	 * @param errorCode
	 *            返回错误码
	 * @param msg
	 *            错误信息
	 */
	public void onError(int errorCode, String msg);
}
