/*
 * Holds the id and error read from a Weibo profile reply; the package-private constructor means
 * only code in this package can create one.
 */
package cn.cw.anzhi.login;

/**
 * 新浪微博个人信息; id 大于0为获取成功, 否则 error 为失败原因
 */
public class WeiboInfo {
	private long id;
	private String error;

	WeiboInfo(long id, String error) {
		this.id = id;
		this.error = error;
	}

	public long getId() {
		return id;
	}

	public String getError() {
		return error;
	}
}
