/*
 * Stand-in for the com.galnovio billing SDK's order (not served by any registry).
 */
package com.galnovio.sdk.pay.model;

public class Order {

	public Order(String name, String desc, int amount, String orderNo) {
	}
}
