package cn.cw.unionsdk.open;

/**
 * 初始化结果回调接口
 * 
 * 
 */
public interface UnionInitListener {

	/**
	 * 接口方法
	 * 
	 * @param ret
	 *            返回值
	 * @param msg
	 *            信息
	 */
	public void callback(int ret, String msg);

}
