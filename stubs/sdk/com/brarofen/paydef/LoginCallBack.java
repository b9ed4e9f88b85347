/*
 * Stand-in for the com.brarofen sign-in and billing SDK's login callback (not served by any
 * registry).
 */
package com.brarofen.paydef;

public interface LoginCallBack {

	void onError(int code, String msg);

	void onSuccess(User user, int location);
}
