/*
 * Stand-in for the com.galnovio billing SDK's order (not served by any registry).
 */
package com.galnovio.sdk.pay.model;

public class Order {

	/** The amount charged, in the billing SDK's units. */
	public final int amount;

	public Order(String name, String desc, int amount, String orderNo) {
		this.amount = amount;
	}
}
