/*
 * Keeps one cached login and one init config for the process, loading each lazily from
 * PreferenceStore under the keys user and test, and writes the saved form back on every save.
 * getLogin loads the init config first, so a stored config has its protocol URLs applied before
 * the login is used. restoreSession drops both caches and reloads them through getLogin.
 * clearSession stores empty strings and nulls both caches, so the next get builds default objects.
 */
package cn.cw.unionsdk.download;

import android.content.Context;

import cn.cw.unionsdk.handler.InitHandler;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.PreferenceStore;
import cn.cw.unionsdk.util.StringUtil;

public class SessionManager {

	private static SessionManager instance;
	private UnionLogin login;
	private InitConfig initInfo;

	private SessionManager() {

	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}
	
	public UnionLogin getLogin(Context context){
		if (login == null) {
			getInitInfo(context);
			String loginStr = PreferenceStore.getInstance(context).getString("user");
			if (StringUtil.isEmpty(loginStr)) {
				login = new UnionLogin();
			}else{
				login = new UnionLogin(loginStr);
			}
		}
		return login;
	}
	
	public void saveLogin(Context context,UnionLogin login){
		if (login != null) {
			PreferenceStore.getInstance(context).saveString("user", login.toSave());
		}else{
			PreferenceStore.getInstance(context).saveString("user", "");
		}
		this.login = login;
	}

	public InitConfig getInitInfo(Context context) {
		if (initInfo == null) {
			String initStr = PreferenceStore.getInstance(context).getString("test");
			if (StringUtil.isEmpty(initStr)) {
				initInfo = new InitConfig();
			}else{
				initInfo = new InitConfig(initStr);
				// Only a stored config is applied here; a default one leaves the URL cache as it
				// is.
				InitHandler.applyProtocolUrls(initInfo);
			}

		}
		return initInfo;
	}

	public void saveInitInfo(Context context,InitConfig init) {
		if (init != null) {
			PreferenceStore.getInstance(context).saveString("test", init.toSave());
		}else{
			PreferenceStore.getInstance(context).saveString("test", "");
		}
		this.initInfo = init;
	}

	/**
	 * Reloads the saved init config (which re-applies the protocol URLs) and the saved login.
	 */
	public void restoreSession(Context context){
		initInfo = null;
		login = null;
		getLogin(context);
	}

	public void clearSession(Context context){
		saveLogin(context, null);
		saveInitInfo(context, null);
	}
}
