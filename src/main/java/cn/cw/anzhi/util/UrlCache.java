/*
 * Static in-memory map from protocol number to URL, shared across the process. putUrl fills it,
 * getUrl reads it and clearCache empties it. The constants fall into three ranges above
 * protocolBase, protocolBaseAlt and protocolBaseExt, for example 100001, 110005 and 120020.
 */
package cn.cw.anzhi.util;

import android.util.SparseArray;

// 协议号对应的URL缓存
public class UrlCache {
	/**
	 * A SparseArray maps int keys directly without boxing them. The map lives as long as the class
	 * is loaded, unless clearCache is called.
	 */
	private static SparseArray<String> urlCache = new SparseArray<String>();
	public final static int protocolOne = 100001;
	public final static int protocolTwo = 100002;
	public final static int protocolThree = 100003;
	public final static int protocolFour = 100004;
	public final static int protocolFive = 110005;
	public final static int protocolSix = 110006;
	public final static int protocolSeven = 100007;
	public final static int protocolEight = 100008;
    public static final int protocolNine = 100009;
    public static final int protocolTen = 100010;
    public static final int protocolEleven = 100011;
    public static final int protocolTwelve = 100012;
    public static final int protocolThirteen = 100013;
    public static final int protocolFourteen = 100014;
    public static final int protocolFifteen = 100015;
    public static final int protocolSixteen = 100016;
    public static final int protocolSeventeen = 100017;
    public static final int protocolEighteen = 100018;
    public static final int protocolNinteen = 100019;
    public static final int protocolTwenty = 100020;
    public static final int protocolAltTwentyThree = 110023;
    public static final int protocolAltTwentyFour = 110024;
    public static final int protocolAltTwentyFive = 110025;
    public static final int protocolAltTwentySix = 110026;
    public static final int protocolExtTwenty = 120020;
    public static final int protocolExtTwentyNine = 120029;
	
	public final static int protocolBase = 100000;
	public final static int protocolBaseAlt = 110000;
	public final static int protocolBaseExt = 120000;
	public static String getUrl(int protocol){
		// A protocol that was never stored, such as protocolOne before any putUrl or after
		// clearCache, returns "" instead of null.
		return urlCache.get(protocol, "");
	}

	public static void putUrl(int protocol, String url){
		// A second put for the same protocol replaces the earlier URL.
		urlCache.put(protocol, url);
	}

	public static void clearCache(){
		urlCache.clear();
	}
}
