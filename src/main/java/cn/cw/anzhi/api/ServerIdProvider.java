/*
 * Supplies a server id as a string from a lazily created singleton; getInstance is synchronized,
 * so concurrent first calls share one instance.
 */
package cn.cw.anzhi.api;

import android.content.Context;

import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.util.AppPrefs;

/**
 * 默认服务器id
 */
public class ServerIdProvider {
	private static ServerIdProvider instance;

	private ServerIdProvider() {
	}

	public static synchronized ServerIdProvider getInstance() {
		if (null == instance) {
			instance = new ServerIdProvider();
		}
		return instance;
	}

	/**
	 * Returns "0" and stores nothing when server choice is off. Otherwise the chosen id is also saved
	 * encrypted under "appserver_id".
	 */
	public String getServerId(Context context) {
		String serverId = "0";
		boolean serverChoice = SessionStore.getInitInfo(context).isServerFlag();
		// Order of preference: the current server, then the channel list's default id, then the
		// last saved value, then "0".
		if (serverChoice) {
			ChannelsResponse channels = SessionStore.getChannels();
			if (null != channels && null != channels.getCurServer()) {
				serverId = channels.getCurServer().getId();
			} else {

				serverId = SessionStore.getChannels().getDefaultServerId();
				if (null == serverId) {
					// 服务器列表已清空(登录失败时)，沿用上次保存的服务器
					serverId = AppPrefs.getInstance(context).getEncryptedString("appserver_id", "0");
				}
			}
			// Saving on every call keeps the stored fallback equal to the id last returned.
			AppPrefs.getInstance(context).putEncryptedString(
					"appserver_id", String.valueOf(serverId));
		}

		return serverId;
	}
}
