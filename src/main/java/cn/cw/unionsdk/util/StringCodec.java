/*
 * Wraps TextCodec so that strings round-trip through their UTF-8 bytes: encode yields Base64 text
 * and decode reverses it.
 */
package cn.cw.unionsdk.util;

import java.io.UnsupportedEncodingException;

/**
 * 保存到本地的字符串的编码, decode是encode的逆运算
 */
public class StringCodec {

	public static String encode(String str) {
		try {
			return String.valueOf(TextCodec.encode(str.getBytes(GlobalConfig.ENC_UTF_8)));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw string if UTF-8 is unsupported.
			return str;
		}
	}

	/**
	 * Text that is not in the encoded form is returned as it is.
	 */
	public static String decode(String str) {
		try {
			return new String(TextCodec.decode(str.toCharArray()), GlobalConfig.ENC_UTF_8);
		} catch (Exception e) {
			// A null str also lands here and comes back as null.
			return str;
		}
	}
}
