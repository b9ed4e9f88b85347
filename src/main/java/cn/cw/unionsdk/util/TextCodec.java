/*
 * Base64-encodes bytes to chars and back using NO_WRAP, so encoded text contains no line breaks.
 */
package cn.cw.unionsdk.util;

import android.util.Base64;

/**
 * 存储值的编码(Base64), decode是encode的逆运算
 */
public class TextCodec {

	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return Base64.decode(new String(data), Base64.NO_WRAP);
	}
}
