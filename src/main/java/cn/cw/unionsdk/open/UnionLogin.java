/*
 * Holds the user data returned after a channel login and converts it to and from a saved string.
 * toSave joins uid, username, timestamp and nick as key=value pairs separated by ~~ and encodes
 * them with StringCodec. The string constructor decodes and parses that same form. Sign, start and
 * token are not in the saved form, so after a reload they hold their defaults.
 */
package cn.cw.unionsdk.open;

import cn.cw.unionsdk.util.StringCodec;
import cn.cw.unionsdk.util.Logger;

/**
 * 成功登录后返回的数据对象
 * 
 */
public class UnionLogin {

	/**
	 * 用户唯一身份标识
	 */
	private String openid;
	/**
	 *渠道的用户名称
	 */
	private String username;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 验证登录用的签名
	 */
	private String sign;

	private boolean start;

	/**
	 * 昵称
	 */
	private String nick;

	private String token;

	public UnionLogin() {
	}

	/**
	 * 从本地保存的字符串解析登录信息
	 * 
	 * @param loginStr
	 */
	public UnionLogin(String loginStr) {
		this();
		String str = StringCodec.decode(loginStr);
		Logger.i("login", "str=" + str);
		// A pair that does not split into exactly two parts is skipped. An empty value, such as
		// "username=" saved for a null name, leaves that field null, and a value containing '=' is
		// dropped.
		String[] datas = str.split("~~");
		for (String data : datas) {
			String[] ds = data.split("=");
			if (ds.length == 2) {
				if ("uid".equals(ds[0])) {
					openid = ds[1];
				} else if ("username".equals(ds[0])) {
					username = ds[1];
				} else if ("nick".equals(ds[0])) {
					nick = ds[1];
				} else if ("timestamp".equals(ds[0])) {
					// A timestamp that is not a number throws NumberFormatException out of this
					// constructor.
					timestamp = Long.parseLong(ds[1]);
				}
			}
		}
		Logger.i("login", "login=" + toString());
	}

	public UnionLogin(String openid, String username, long timestamp,
			String sign, boolean start, String nick, String token) {
		this.openid = openid;
		this.username = username;
		this.timestamp = timestamp;
		this.sign = sign;
		this.start = start;
		this.nick = nick;
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * Setters are package-private, so only code in this package, such as UnionSdk.performLogin,
	 * can change a login.
	 */
	void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUsername() {
		return username;
	}

	void setUsername(String username) {
		this.username = username;
	}

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isStart() {
		return start;
	}

	void setStart(boolean start) {
		this.start = start;
	}

	public String getNick() {
		return nick;
	}

	void setNick(String nick) {
		this.nick = nick;
	}

	public String getToken() {
		return token;
	}

	void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "UnionLogin [uid=" + openid + ", username=" + username
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", start="
				+ start + ", nick=" + nick + ", token=" + token + "]";
	}

	/**
	 * 保存在本地所需要的编码字符串
	 */
	public String toSave() {
		StringBuffer sb = new StringBuffer();
		// openid is appended as is, so a null uid is saved as the text "null" and read back as
		// that string.
		sb.append("uid=").append(openid).append("~~");
		sb.append("username=")
				.append(username == null ? "" : username)
				.append("~~");
		sb.append("timestamp=").append(timestamp).append("~~");
		sb.append("nick=")
				.append(nick == null ? "" : nick);
		String login = sb.toString();
		Logger.i("login", "data=" + login);
		// The encoded result is the input format that UnionLogin(String) decodes.
		return StringCodec.encode(login);
	}

}
