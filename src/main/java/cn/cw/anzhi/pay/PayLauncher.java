/*
 * Sends a payment order as UTF-8 with no encryption and expects an integer reply, which reaches
 * the callback through IntResultAdapter.
 */
package cn.cw.anzhi.pay;

import android.content.Context;

import cn.cw.anzhi.model.PayOrderResponse;
import cn.cw.anzhi.net2.GetRequester;
import cn.cw.anzhi.net2.PostRequester;

public class PayLauncher {

	public static void launch(Context context, PayOrderResponse pay, PayCallback callback) {
		// Any method other than GET, null included, goes out as POST without a body.
		if ("GET".equalsIgnoreCase(pay.getMethod())) {
			new GetRequester().request(context, pay.getUrl(), null, pay.getParameter(), new IntResultAdapter(callback), "UTF-8", false);
		} else {
			new PostRequester().request(context, pay.getUrl(), null, pay.getParameter(), null, new IntResultAdapter(callback), "UTF-8", false);
		}

	}

}
