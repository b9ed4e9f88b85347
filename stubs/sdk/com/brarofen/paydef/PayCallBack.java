/*
 * Stand-in for the com.brarofen sign-in and billing SDK's pay callback (not served by any
 * registry).
 */
package com.brarofen.paydef;

public interface PayCallBack {

	void onSuccess(User user, WandouOrder order);

	void onError(User user, WandouOrder order);
}
