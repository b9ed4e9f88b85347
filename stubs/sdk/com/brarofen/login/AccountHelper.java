/*
 * Stand-in for the com.brarofen sign-in and billing SDK's account service (not served by any
 * registry). It shows no screen and answers at once: login gives a guest account, which stays
 * signed in until logout. Only tests set loginError.
 */
package com.brarofen.login;

import android.app.Activity;

import com.brarofen.paydef.LoginCallBack;
import com.brarofen.paydef.User;
import com.brarofen.paydef.WandouAccount;

public class AccountHelper implements WandouAccount {

	/** When set, logins fail with this message ("用户放弃登录" when the user gives up). */
	public static String loginError;
	/** The signed-in account, or null. */
	public static User user;

	public void doLogin(Activity act, LoginCallBack callback) {
		if (loginError != null) {
			callback.onError(1, loginError);
			return;
		}
		user = new User(90001L, "guest", "guest", "guest-token");
		callback.onSuccess(user, 0);
	}

	public void doLogout(Activity act, Object callback) {
		user = null;
	}
}
