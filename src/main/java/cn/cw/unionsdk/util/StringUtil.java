/*
 * Static helpers for random strings, empty checks, byte-size text and number parsing that returns
 * 0 instead of throwing.
 */
package cn.cw.unionsdk.util;

import java.util.Random;

public final class StringUtil {
	private static Random random = new Random();
	/**
	 * 随机字符串的字符集
	 */
	private static char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * 生成随机的字符串
	 * 
	 * @param length
	 *            字符串长度
	 * @return 随机字符串，length小于1时为null
	 */
	public static String randomString(int length) {
		String result = null;
		if (length >= 1) {
			char[] randBuffer = new char[length];
			for (int i = 0; i < randBuffer.length; i++) {
				// CHARS has 72 characters and holds the ten digits twice, so each digit is drawn
				// with chance 2/72 and each letter with 1/72.
				randBuffer[i] = CHARS[random.nextInt(CHARS.length)];
			}
			result = new String(randBuffer);
		}
		return result;
	}

	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0 || "".equals(str));
	}
	
	/**
	 * 把文件大小(字节)转为字符串
	 * @param size
	 * @return
	 */
	public static String convertSpace(long size){
		// Sizes are rounded to one decimal. For example, 1536 gives 1536/1024*10 = 15, so "1.5K",
		// and 1048576 gives "1.0M".
		return size<1024*1024?String.valueOf(Math.round(size/1024f*10)/10f)+"K":String.valueOf(Math.round(size/1024f/1024f*10)/10f)+"M";
	}
	
	public static long parseLong(String data){
		long parse = 0l;
		try {
			// Null or non-numeric input throws NumberFormatException, which is caught, leaving 0.
			parse = Long.parseLong(data);
		} catch (NumberFormatException e) {}
		return parse;
	}
	
	public static int parseInt(String data){
		int parse = 0;
		try {
			parse = Integer.parseInt(data);
		} catch (NumberFormatException e) {}
		return parse;
	}
}
