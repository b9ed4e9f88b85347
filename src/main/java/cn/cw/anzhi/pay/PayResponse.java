/*
 * Holds the fields of a key=value payment reply as PayResponseParser fills them; every value stays
 * an unchecked string.
 */
package cn.cw.anzhi.pay;

public class PayResponse {
	// 请求的支付命令
	private String cmd;
	// 支付状态码
	private String code;
	// 订单号
	private String order;
	// 报错信息
	private String returnMsg;
	// 签名信息
	private String hmac;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String r0_Cmd) {
		this.cmd = r0_Cmd;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String r1_Code) {
		this.code = r1_Code;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String r6_Order) {
		this.order = r6_Order;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String rq_ReturnMsg) {
		this.returnMsg = rq_ReturnMsg;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	@Override
	public String toString() {
		// Uses the wire key names joined by |; for example, with only cmd Buy and code 1 set it
		// gives r0_Cmd=Buy|r1_Code=1|r6_Order=null|rq_ReturnMsg=null|hmac=null, since unset fields
		// print as null.
		return "r0_Cmd=" + cmd + "|r1_Code=" + code + "|r6_Order=" + order
				+ "|rq_ReturnMsg=" + returnMsg + "|hmac=" + hmac;
	}

}
