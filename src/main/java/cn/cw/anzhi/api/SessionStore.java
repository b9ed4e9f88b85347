/*
 * Holds the logged-in account, the SDK config and the channel list in static fields. The account
 * and config are also stored as encrypted strings through AppPrefs, so they outlast the process.
 * Getters load from prefs when the field is null, and the save methods write prefs first, then the
 * field.
 */
package cn.cw.anzhi.api;

import android.content.Context;

import cn.cw.anzhi.model.ChannelsResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.SdkConfig;
import cn.cw.anzhi.net.InitHandler;
import cn.cw.anzhi.util.AppPrefs;
import cn.cw.anzhi.util.StringUtils;

public class SessionStore {
	/**
	 * Static, so shared by every caller in the process; the synchronized methods guard account and
	 * initInfo.
	 */
	private static ChannelsResponse channels;
	private static SdkConfig initInfo;
	private static LoginInfo account;

	public synchronized static void saveAccount(Context context, LoginInfo info) {
		if (info != null) {
			AppPrefs.getInstance(context).putEncryptedString(
					"account_info", info.toString());
		} else {
			AppPrefs.getInstance(context).putEncryptedString(
					"account_info", "");
		}
		account = info;
	}
	
	public synchronized static void setChannels(ChannelsResponse channelsValue) {
		SessionStore.channels = channelsValue;
	}

	/**
	 * 获取当前session
	 */
	public synchronized static LoginInfo getAccount(Context context) {
		// An empty stored string still yields a LoginInfo, so getAccount never returns null and
		// isLoggedIn can call it directly.
		if (account == null) {
			String json = AppPrefs.getInstance(context).getEncryptedString(
					"account_info", "");
			account = new LoginInfo(json);
		}
		return account;
	}

	public static LoginInfo getLoginInfo(Context context) { return getAccount(context); }

	public static ChannelsResponse getChannels() {
		// Returns an empty ChannelsResponse until setChannels stores one.
		if (channels == null) {
			channels = new ChannelsResponse();
		}
		return channels;
	}

	public synchronized static SdkConfig getInitInfo(Context context) {
		if (initInfo == null) {
			String json = AppPrefs.getInstance(context).getEncryptedString(
					"init_info", "");
			initInfo = new SdkConfig(json);
			// cacheProtocolUrls runs only when the config is loaded from prefs, not when
			// saveInitInfo stores it.
			InitHandler.cacheProtocolUrls(initInfo);
		}
		return initInfo;
	}

	public synchronized static void saveInitInfo(Context context,
			SdkConfig initInfo) {
		if (initInfo != null) {
			AppPrefs.getInstance(context).putEncryptedString(
					"init_info", initInfo.toString());
		} else {
			AppPrefs.getInstance(context).putEncryptedString(
					"init_info", "");
		}
		SessionStore.initInfo = initInfo;
	}

	/**
	 * 是否已经登陆
	 * 
	 * @return true, 已经登陆
	 */
	public static boolean isLoggedIn(Context context) {
		return !StringUtils.isEmpty(getAccount(context).getSessionId());
	}

	/**
	 * Blanks the stored config but leaves the in-memory initInfo, so getInitInfo keeps returning
	 * it. ApiClient calls saveInitInfo(null) first to drop both.
	 */
	public static void clear(Context context) {
		saveAccount(context, null);
		AppPrefs.getInstance(context).putEncryptedString(
				"init_info", "");
		channels = null;
	}
}
