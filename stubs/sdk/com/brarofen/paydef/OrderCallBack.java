/*
 * Stand-in for the com.brarofen sign-in and billing SDK's order callback (not served by any
 * registry).
 */
package com.brarofen.paydef;

public interface OrderCallBack {

	void onError(WandouOrder order);

	void onSuccess(WandouOrder order);
}
