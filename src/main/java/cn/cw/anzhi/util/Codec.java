/*
 * Base64 text for stored data, and SHA-1 hex names for cached image files.
 */
package cn.cw.anzhi.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 偏好设置中保存数据的编码, 以及图片缓存文件名
 */
public class Codec {
	/**
	 * NO_WRAP keeps the text on one line; decode must use the same flag to read it back.
	 */
	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return Base64.decode(new String(data), Base64.NO_WRAP);
	}

	/**
	 * SHA-1 摘要的十六进制串
	 */
	public static char[] hash(byte[] data) {
		StringBuilder sb = new StringBuilder();
		try {
			// SHA-1 gives 20 bytes, so 40 hex chars, and "%02x" prints byte -1 as "ff"; if the
			// digest fails, the result is empty.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				sb.append(String.format("%02x", b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString().toCharArray();
	}
}
