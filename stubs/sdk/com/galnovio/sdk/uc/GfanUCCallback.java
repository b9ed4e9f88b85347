/*
 * Stand-in for the com.galnovio user-centre SDK's callback (not served by any registry).
 */
package com.galnovio.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {

	void onSuccess(User user, int loginType);

	void onError(int loginType);
}
