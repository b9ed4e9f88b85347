/*
 * Receives a loaded bitmap with its target view and site id.
 */
package cn.cw.anzhi.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 *
 * 图片加载回调
 */
public interface BitmapLoadCallback {

    void onBitmapLoaded(Bitmap bitmap, ImageView imageView, long siteId);
}
