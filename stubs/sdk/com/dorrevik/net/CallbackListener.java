/*
 * Stand-in for the com.dorrevik sign-in and billing SDK's callback (not served by any registry):
 * every answer does nothing unless the caller overrides it.
 */
package com.dorrevik.net;

import android.os.Bundle;

import com.dorrevik.error.DorrevikError;

public class CallbackListener {

	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onError(Error error) {
	}

	public void onMemberCenterBack() {
	}

	public void onMemberCenterError(DorrevikError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}

	public void onPaymentSuccess(String paidOrderNo) {
	}

	public void onPaymentError(DorrevikError error, String failedOrderNo) {
	}
}
