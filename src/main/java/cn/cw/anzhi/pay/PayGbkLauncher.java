/*
 * Sends a payment order with GBK decoding and no encryption, and parses the reply into a
 * PayResponse for the callback.
 */
package cn.cw.anzhi.pay;

import android.content.Context;

import cn.cw.anzhi.model.PayOrderResponse;
import cn.cw.anzhi.net2.GetRequester;
import cn.cw.anzhi.net2.PostRequester;

/**
 * 支付
 *
 */
public class PayGbkLauncher {

  public static void launch(Context context, PayOrderResponse pay, PayCallback callback) {
	// Any method other than GET, null included, is sent as POST with no body.
	if("GET".equalsIgnoreCase(pay.getMethod())){
		new GetRequester().request(context, pay.getUrl(), null, pay.getParameter(), 
				new PayResponseParser(callback), "GBK", false);
	}else{
		new PostRequester().request(context, pay.getUrl(), null, pay.getParameter(), 
				null, new PayResponseParser(callback), "GBK", false);
	}
  }

}
