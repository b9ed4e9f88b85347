/*
 * Stand-in for the com.galnovio user-centre SDK (not served by any registry). It shows no screen
 * and answers at once: login gives a one-key guest account, which stays signed in until logout.
 * Only tests set loginFails.
 */
package com.galnovio.sdk.uc;

import android.app.Activity;

public class GfanUCenter {

	/** When set, logins fail. */
	public static boolean loginFails;

	/** The signed-in account, or null. */
	public static User user;

	public static void login(Activity act, GfanUCCallback callback) {
		if (loginFails) {
			callback.onError(0);
			return;
		}
		user = new User(90001L, "guest", "guest-token");
		callback.onSuccess(user, 0);
	}

	/** True while the signed-in account is a one-key guest account. */
	public static boolean isOneKey(Activity act) {
		return user != null;
	}

	/** Completes the guest's profile. */
	public static void modfiy(Activity act, GfanUCCallback callback) {
		callback.onSuccess(user, 0);
	}

	public static void logout(Activity act) {
		user = null;
	}
}
