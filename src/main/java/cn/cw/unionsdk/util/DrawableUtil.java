/*
 * Loads images from the app's assets into drawables, and combines two drawables into a
 * pressed/normal state list for buttons. A load failure is logged with the asset path and yields
 * null.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

/**
 * 从assets加载图片, 生成按钮的按下/普通状态图
 */
public class DrawableUtil {

	/**
	 * 读取assets下的图片, 不存在时返回null
	 */
	public static Drawable getDrawable(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			// Any exception ends here, not only a missing file, and is logged instead of thrown.
			Logger.w("DrawableUtil", assetPath + " " + e.toString());
			return null;
		}
	}

	/**
	 * Alias of getDrawable with identical behaviour.
	 */
	public static Drawable loadAssetDrawable(Context context, String assetPath) {
		return getDrawable(context, assetPath);
	}

	/**
	 * 按下时显示pressed, 其他时候显示normal
	 */
	public static Drawable createStateDrawable(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// Order matters: StateListDrawable uses the first state set that matches, and the empty
		// set matches everything, so pressed must be added before normal.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * Alias of createStateDrawable; neither method uses context.
	 */
	public static Drawable createSelector(Context context, Drawable normal, Drawable pressed) {
		return createStateDrawable(context, normal, pressed);
	}
}
