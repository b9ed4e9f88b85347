/*
 * Stand-in for the com.brarofen sign-in and billing SDK's pay set-up (not served by any registry):
 * the stand-in needs none.
 */
package com.brarofen.paysdk;

import android.content.Context;

public class PayConfig {

	public static void init(Context context, long appId) {
	}
}
