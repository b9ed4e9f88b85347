/*
 * Static string helpers: random alphanumeric strings, a null-or-empty test, a K/M size formatter
 * and a long parser that falls back to zero.
 */
package cn.cw.anzhi.util;

import java.util.Random;

public final class StringUtils{
	private static Random random = new Random();
	private static char charTable[] ="0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
									.toCharArray();
	
    /**
     * A length below 1 returns null. Otherwise each character is drawn independently from
     * charTable.
     */
    public static String randomString(int length){
    	if(length < 1)
    		return null;
    	
       	char[] randBuffer = new char[length];
    	for(int i=0; i<randBuffer.length; i++){
    		randBuffer[i] = charTable[random.nextInt(charTable.length)];
    	}
    	return new String(randBuffer);     
	}
    
	public static boolean isEmpty(String str) {
		return ((str == null) || (str.length() == 0) || "".equals(str));
	}

	/**
	 * Rounds to one decimal place. For example, 1536 gives 1536/1024*10 = 15, so the result is
	 * "1.5K", and 3,000,000 gives 28.6, which rounds to 29, so the result is "2.9M".
	 */
	public static String formatSize(long size) {
		return size < 1024 * 1024 ? Math.round(size / 1024f * 10) / 10f + "K"
				: Math.round(size / 1024f / 1024f * 10) / 10f + "M";
	}

	/**
	 * Long.parseLong throws NumberFormatException for null or non-numeric text, and this method
	 * then returns 0. That makes "0" and bad input indistinguishable.
	 */
	public static long parseLong(String data) {
		long parse = 0;
		try {
			parse = Long.parseLong(data);
		} catch (NumberFormatException e) {
		}
		return parse;
	}

}
