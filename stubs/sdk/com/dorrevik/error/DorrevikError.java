/*
 * Stand-in for the com.dorrevik sign-in and billing SDK's error (not served by any registry): a
 * code and a message.
 */
package com.dorrevik.error;

public class DorrevikError {

	private final int mErrorCode;
	private final String mErrorMessage;

	public DorrevikError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
