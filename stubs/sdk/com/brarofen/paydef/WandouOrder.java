/*
 * Stand-in for the com.brarofen sign-in and billing SDK's order (not served by any registry).
 */
package com.brarofen.paydef;

public class WandouOrder {

	/** The pay service's answer. */
	public String message;
	/** Set by the pay service: 4 once paid. */
	public long state;
	/** The amount charged, in cents. */
	public final long amount;
	private String outTradeNo;

	public WandouOrder(String subject, String desc, long amount) {
		this.amount = amount;
	}

	public void setOut_trade_no(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	/** True when the order is in the given state. */
	public boolean status(long state) {
		return this.state == state;
	}

	@Override
	public String toString() {
		return outTradeNo + " " + amount + " " + message;
	}
}
