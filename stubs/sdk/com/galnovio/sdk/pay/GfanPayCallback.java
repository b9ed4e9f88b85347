/*
 * Stand-in for the com.galnovio billing SDK's callback (not served by any registry).
 */
package com.galnovio.sdk.pay;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.User;

public interface GfanPayCallback {

	void onError(User user);

	void onSuccess(User user, Order order);
}
