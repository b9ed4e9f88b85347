/*
 * Stand-in for the com.dorrevik sign-in and billing SDK (not served by any registry). It shows no
 * dialog and answers at once: login gives a guest account, the member centre is closed again,
 * logout succeeds and a payment stays unpaid. Only tests set loginError and paid.
 */
package com.dorrevik.net;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.error.DorrevikError;

public class Dorrevik {

	/** When set, the next logins answer this error instead of the guest account. */
	public static DorrevikError loginError;
	/** When set, payments succeed. */
	public static boolean paid;

	private final String serverSeqNum;

	public Dorrevik(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.serverSeqNum = serverSeqNum;
	}

	public String getServerSeqNum() {
		return serverSeqNum;
	}

	public void openLoginDialog(Activity act, String serverSeqNum, CallbackListener listener) {
		if (loginError != null) {
			listener.onLoginError(loginError);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("dj_mid", "90001");
		bundle.putString("dj_username", "guest");
		bundle.putString("dj_nickname", "guest");
		bundle.putString("dj_token", "guest-token");
		listener.onLoginSuccess(bundle);
	}

	public void openMemberCenterDialog(Activity act, CallbackListener listener) {
		listener.onMemberCenterBack();
	}

	public void logout(Activity act, CallbackListener listener) {
		listener.onLogoutSuccess();
	}

	public String openPaymentDialog(Activity act, float price, String productName, String orderNo,
			CallbackListener listener) {
		if (paid) {
			listener.onPaymentSuccess(orderNo);
		} else {
			listener.onPaymentError(new DorrevikError(300, "unpaid"), orderNo);
		}
		return orderNo;
	}
}
