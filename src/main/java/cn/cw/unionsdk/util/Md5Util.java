/*
 * Turns a string into its MD5 digest as hex text; on any failure it logs a warning and returns an
 * empty string.
 */
package cn.cw.unionsdk.util;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 取字符串UTF-8字节的MD5, 32位小写十六进制
	 */
	public static String toMD5(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance(GlobalConfig.MD5).digest(str.getBytes(GlobalConfig.ENC_UTF_8));
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// ff and 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			Logger.w("Md5Util", e.toString());
		}
		return sb.toString();
	}
}
