package cn.cw.unionsdk.open;

/**
 * 平台结果回调接口 (谷粉渠道此回调接口为"完善资料"功能)
 * 
 * 
 */
public interface UnionPlatformListener {

	/**
	 * 成功
	 * 
	 * @param user
	 *            参数对象
	 */
	public void onSuccess(UnionLogin user);

	/**
	 * 结果回调
	 * 
	 * @param ret
	 *            返回值
	 * @param msg
	 *            信息
	 */
	public void callback(int ret, String msg);
}
