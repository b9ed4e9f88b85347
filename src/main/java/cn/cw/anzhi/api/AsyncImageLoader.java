/*
 * Loads bitmaps for image views through three tiers: a soft-reference memory map, then the on-disk
 * ImageCache, then a remote download. loadImage answers at once only on a memory hit. Otherwise it
 * returns null and queues work on a thread pool, which fills the memory map (and the disk cache
 * after a download) and posts the bitmap through a Handler to the caller's callback. One static
 * lock guards the memory map, which the caller and pool threads share.
 */
package cn.cw.anzhi.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.cw.anzhi.net.BitmapLoadCallback;
import cn.cw.anzhi.net2.ImageLoader;
import cn.cw.anzhi.util.LogUtil;

public class AsyncImageLoader {
    protected static final String TAG = ImageLoader.class.getSimpleName();
    

    /**
     * A random UUID string used only as a unique monitor; being static, it is shared by every
     * loader instance.
     */
    private static final Object LOCK_OBJECT = createLockKey();//加载图片时的同步锁
    /**
     * 软引用，保存图片，垃圾回收时回收掉
     */
    private HashMap<String, SoftReference<Bitmap>> memoryCache = 
            new HashMap<String, SoftReference<Bitmap>>();
    /**
     * At most five loads run at once; further requests queue behind them.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /**
     *图片本地缓存
     */
    private ImageCache imageCache;
    /**
     * 远程加载图片
     */
    private ImageLoader remoteLoader;


    public static synchronized Object createLockKey(){
        return UUID.randomUUID().toString();
    }

    public AsyncImageLoader() {
        imageCache = new ImageCache();
        remoteLoader = ImageLoader.getInstance();
    }

    /**
     *加载图片，未命中内存缓存时异步加载并通过回调返回
     */
    public Bitmap loadImage(final ImageView imageView, final String photoUrl,
        final long appId, final BitmapLoadCallback imagecallback) {

        synchronized (LOCK_OBJECT) {
            Bitmap avatarBmp = null;

            if (memoryCache.get(photoUrl) != null) {
                // The garbage collector may have cleared the soft reference, so a present key can
                // still yield null and fall through to a reload.
                avatarBmp = memoryCache.get(photoUrl).get();
            }
            if (avatarBmp != null) {
            return avatarBmp;
            }

            try {
                // Created on the calling thread, so that thread must have a Looper; handleMessage
                // then runs the callback there, not on a pool thread.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        imagecallback.onBitmapLoaded((Bitmap) msg.obj, imageView , appId);
                    }
                };

                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap tempBmp = imageCache.loadBitmap(photoUrl);
                        if (tempBmp != null) {
                            LogUtil.info(TAG, "查找到本地图片");
                            synchronized (LOCK_OBJECT) {
                                memoryCache.put(photoUrl, new SoftReference<Bitmap>(tempBmp));
                            }
                            Message message = handler.obtainMessage(0, tempBmp);
                            handler.sendMessage(message);
                        } else {
                            // Reached only on a disk miss; if the download also returns null, no
                            // message is sent and the callback never fires.
                            tempBmp = remoteLoader.downloadBitmap(photoUrl);
                            if (tempBmp != null) {
                                LogUtil.info(TAG, "查找到网络图片");
                                synchronized (LOCK_OBJECT) {
                                    memoryCache.put(photoUrl, new SoftReference<Bitmap>(tempBmp));
                                }
                                imageCache.saveBitmap(tempBmp, photoUrl);
                                Message message = handler.obtainMessage(0, tempBmp);
                                handler.sendMessage(message);
                            }
                        }
                }
            });
            } catch(Exception e) {
                return null;
            }
            return null;
        }//lockend
    }

}
