/*
 * Feeds reply strings straight into the reply handlers without any network, and records in got
 * what reaches the callbacks: the object on success and the code on error. Each test checks both
 * which path was taken and the order of the calls.
 */
package cn.cw.anzhi.pay;

import static org.junit.Assert.assertEquals;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.PayOrderResponse;
import cn.cw.anzhi.net.PayHandler;
import cn.cw.anzhi.net.ResponseCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the order reply is read, and the two card launchers' gateway replies: a bare integer, or GBK key=value lines. */
public class GatewayReplyTest {

	final List<Object> got = new ArrayList<Object>();
	final PayCallback callback = new PayCallback() {
		public void onSuccess(Object object) {
			got.add(object);
		}

		public void onError(int errorCode, String message) {
			got.add(errorCode);
		}
	};

	@Test
	public void orderReplyWithoutItsParameterStillReachesTheCallback() {
		// The reply has a status and an order number but no parameter field, and the order number
		// must still reach onSuccess.
		new PayHandler(new ResponseCallback() {
			public void onSuccess(BaseResponse detail) {
				got.add(((PayOrderResponse) detail).getOrderNum());
			}

			public void onError(int errorCode, String errorMsg) {
				got.add(errorCode);
			}
		}).onResponse("{\"status\":200,\"ordernum\":\"P1\"}", null);
		assertEquals(Arrays.<Object>asList("P1"), got);
	}

	@Test
	public void shenzhoufuReplyMustBeABareInteger() {
		new IntResultAdapter(callback).onResponse("104", null);
		// 104 comes through, while the reply with a trailing newline is not a bare integer and
		// records 0.
		new IntResultAdapter(callback).onResponse("200\n", null);
		assertEquals(Arrays.<Object>asList(104, 0), got);
	}

	@Test
	public void yeepayReplyTakesOnlyItsOwnKeysAndSkipsOtherLines() {
		PayResponseParser parser = new PayResponseParser(callback);
		// The note line, which has no '=', is skipped, and a value keeps everything after the
		// first '=', so r6_Order=P1=2 gives P1=2. A reply without r6_Order and r1_Code, and an
		// empty reply, each record 0.
		parser.onResponse("r0_Cmd=ChargeCardDirect\nnote\nr6_Order=P1=2\nr1_Code=-1", null);
		parser.onResponse("r0_Cmd=ChargeCardDirect\nr9_Extra=1", null);
		parser.onResponse("", null);
		PayResponse reply = (PayResponse) got.get(0);
		assertEquals("P1=2", reply.getOrder());
		assertEquals("-1", reply.getCode());
		assertEquals(Arrays.<Object>asList(0, 0), got.subList(1, 3));
	}
}
