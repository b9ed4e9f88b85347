/*
 * Stand-in for the client library of the UnionPay payment plug-in (com.unionpay), a billing
 * service that is not rebuilt here. The plug-in is an outside app: startPay answers -1 (plug-in
 * missing) unless the package com.unionpay.uppay is installed; then it starts the plug-in's pay
 * screen for a result, which answers through onActivityResult with the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UPPayAssistEx {

	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		try {
			activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		Intent intent = new Intent().setClassName(PLUGIN_PACKAGE, PLUGIN_PACKAGE + ".PayActivity");
		activity.startActivityForResult(intent.putExtra("tn", orderInfo).putExtra("mode", mode), 10);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
