/*
 * Converts dip to pixels by the display density, rounding to the nearest pixel: 10 dip at density
 * 1.5 gives 15.
 */
package cn.cw.unionsdk.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
