/*
 * Serves bitmaps by URL from two in-memory maps and, on a miss, downloads them on a five-thread
 * pool, stores the result and delivers it to a BitmapLoadCallback through a Handler. loadBitmap
 * returns a held bitmap at once, or null while a download runs. loadBitmap, the download task and
 * clearCache touch the maps inside blocks synchronized on lock, though getSoftCache hands out the
 * soft map itself. The single instance comes from getInstance.
 */
package cn.cw.anzhi.net2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.cw.anzhi.net.BitmapLoadCallback;
import cn.cw.anzhi.util.LogUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	protected static final String TAG = ImageLoader.class.getSimpleName();
	/**
	 * A fresh random string used only as a monitor guarding both caches.
	 */
	private static final Object lock = createLockToken();
	/** 软引用缓存 */
	private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds strong references, so entries stay until clearCache; it is written only when
	 * loadBitmap is called with cache true.
	 */
	private HashMap<String, Bitmap> hardCache = new HashMap<String, Bitmap>();
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);
	private static ImageLoader instance;

	public static synchronized Object createLockToken() {
		return UUID.randomUUID().toString();
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader() {

	}

	/**
	 * Returns the bitmap if it is already held, otherwise queues a download and returns null, and
	 * the callback later gets the bitmap. With cache true the hard map is checked first, then the
	 * soft map; with cache false only the soft map. If the download yields null, no callback is
	 * made.
	 */
	public Bitmap loadBitmap(final ImageView imageView,
			final String photoUrl, final long id, final boolean cache,
			final BitmapLoadCallback imagecallback) {
		synchronized (lock) {
			Bitmap avatarBmp = null;

			//硬缓存(保存不被回收)
			if (cache) {
				LogUtil.debug(TAG, "从硬缓存里拿图片=" + photoUrl);
				avatarBmp = hardCache.get(photoUrl);
				if (avatarBmp != null) {
					LogUtil.debug(TAG, "从硬缓存里拿到图片=" + photoUrl);

					return avatarBmp;
				}
			}
			// 软缓存
			if (softCache.get(photoUrl) != null) {
				LogUtil.debug(TAG, "从缓存里拿图片=" + photoUrl);
				// A cleared soft reference gives null here, which falls through to a fresh
				// download.
				avatarBmp = softCache.get(photoUrl).get();

			}
			// 没有的话从网络里拿，结果异步回调
			if (avatarBmp == null) {
				try {
					// Created on the calling thread, so handleMessage, and with it the callback,
					// runs on that thread's Looper; on a thread without a Looper this constructor
					// throws, and loadBitmap then returns null.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							imagecallback.onBitmapLoaded((Bitmap) msg.obj,
									imageView, id);
						}
					};
					threadPool.execute(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = downloadBitmap(photoUrl);
							if (bitmap != null) {
								LogUtil.debug(TAG, "从网络里拿图片="
										+ photoUrl);

								synchronized (lock) {
									if (cache) {
										LogUtil.debug(TAG,"从硬缓存里设置图片=" + photoUrl);
										hardCache.put(photoUrl, bitmap);
									} else {
										softCache.put(photoUrl,
												new SoftReference<Bitmap>(bitmap));
									}
								}

								Message message = handler
										.obtainMessage(0, bitmap);
								handler.sendMessage(message);
							}
						}
					});
				} catch (Exception e) {
					return null;
				}
			}
			return avatarBmp;
		}
	}

	public Bitmap downloadBitmap(final String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			LogUtil.info(TAG, "请求图片地址=" + url);	
			URL myurl=new URL(url);
			conn=(HttpURLConnection)myurl.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);

			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			LogUtil.info(TAG, "请求图片地址出错=" + e.getMessage());		
			bitmap = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;

	}

	public HashMap<String, SoftReference<Bitmap>> getSoftCache() {
		return softCache;
	}

	public void clearCache() {
		synchronized (lock) {
			softCache.clear();
			hardCache.clear();
		}
	}
}
