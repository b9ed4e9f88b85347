/*
 * Account data handed back after login: open id, user name, game server ip and port, server time,
 * sign, and whether the player is returning from the platform. ip and port can be set but have no
 * getters, so toString is the only member here that reads them. All fields default to null, 0 or
 * false.
 */
package cn.cw.anzhi.open;

/***
 * 登录回调中的账户信息
 *
 */
public class CwLogin {
	private String openId;
	private String username; // 用户名
	private String ip; // 游戏服务器地址
	private int port; // 游戏服务器端口
	private long timestamp; // 服务器时间
	private String sign; // 签名
	private boolean start; // true: 从平台返回游戏; false: 新登录

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	@Override
	public String toString() {
		return "CwLogin [openId=" + openId + ", username=" + username + ", ip=" + ip + ", port=" + port
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", start=" + start + "]";
	}
}
