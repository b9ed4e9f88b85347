package cn.cw.unionsdk.open;

/**
 * 支付结果回调接口
 * 
 * 
 */
public interface UnionPayListener {

	/**
	 * 支付
	 * 
	 * @param ret
	 *            返回值
	 * @param msg
	 *            信息
	 */
	public void callback(int ret, String msg);
}
