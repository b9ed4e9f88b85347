/*
 * Stand-in for the com.brarofen sign-in and billing SDK's account service (not served by any
 * registry).
 */
package com.brarofen.paydef;

import android.app.Activity;

public interface WandouAccount {

	void doLogin(Activity act, LoginCallBack callback);

	/** The channels pass no callback. */
	void doLogout(Activity act, Object callback);
}
