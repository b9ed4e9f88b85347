/*
 * Stand-in for the com.brarofen sign-in and billing SDK's message texts (not served by any
 * registry): the stand-in's messages are already the text shown.
 */
package com.brarofen.paydef;

public class MSG {

	public static String trans(String msg) {
		return msg;
	}
}
