/*
 * Keeps downloaded bitmaps as JPEG files in a directory on external storage, one file per URL,
 * named from Codec.hash of the URL plus the suffix. Each successful read refreshes the file's
 * modified time. trimCache runs on each construction and deletes the least recently used files
 * first when the cache grows past its size cap or the card runs low on space. Every path is built
 * through getDirectory, which also creates the directory.
 */
package cn.cw.anzhi.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import cn.cw.anzhi.util.Codec;
import cn.cw.anzhi.util.Constants;
import cn.cw.anzhi.util.LogUtil;

/**
 * 本地图片缓存管理器，负责将图片缓存在本地。
 *
 * 本地缓存文件名为url的散列值  +  <code>CACHE_FILE_SUFFIX</code> (.cache)
 * 文件夹为 <code>CACHE_DIR_PATH</code> (/data/imgCache/)
 *
 * 根据本地最后修改时间清除缓存
 *
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();

    /** 文件夹 */
    private static final String CACHE_DIR_PATH = "/data/imgCache/";
    /** 文件后缀*/
    private static final String CACHE_FILE_SUFFIX = ".cache";
    /**清除缓存，缓存目录大小上限(MB)*/
    private static final int CLEAR_FREE_SPACE_MB = 10;
    /** 过期时间，7天  */
    private static final long EXPIRE_TIME_MS = 604800000;

    private static final int BYTES_PER_MB = 1048576;//1024*1024
    /**
     * Minimum free megabytes on external storage; below it saveBitmap writes nothing and trimCache
     * starts deleting.
     */
    private static final int FREE_SPACE_MIN_MB = 10;


    public ImageCache() {
        trimCache(getDirectory());
    }

    public Bitmap loadBitmap(String photoUrl) {

        String cacheFilePath = getDirectory() + getCacheFileName(photoUrl);

        File file = new File(cacheFilePath);
        if(file.exists()) {
            LogUtil.debug(TAG,"从文件里拿图片="+photoUrl);
            Bitmap bmp;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // 让系统对内存不足时可以回收Bitmap
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            bmp = BitmapFactory.decodeFile(cacheFilePath, options);

            // On success the file's time is refreshed; otherwise the file is deleted, so later
            // calls miss and download afresh instead of failing on it each time.
            if(bmp != null) {
                touchFile(cacheFilePath);
                return bmp;
            } else
                //有文件但是文件损坏
            file.delete();
        }
        return null;
    }

    /**
     *保存bitmap到sdcard
     * */
    public void saveBitmap(Bitmap bm,String photoUrl) {
        if(bm == null){
            LogUtil.warn(TAG, " trying to save null bitmap");
        } else
            //判断sdcard上的空间
        if( FREE_SPACE_MIN_MB > getFreeSpaceMb()) {
            LogUtil.warn(TAG, "Low free space on sd, do not cache");
        } else {
            String filename = getCacheFileName(photoUrl);
            String cacheFilePath = getDirectory()+ filename;
            File file =new File(cacheFilePath);
            // An existing file is never overwritten, so the first saved copy for a URL stays until
            // it is trimmed or deleted.
            if(!file.exists()){
                try {
                    file.createNewFile();
                    OutputStream outStream = new FileOutputStream(file);
                    try {
                        // Quality 100 gives the least JPEG loss; JPEG keeps no alpha channel.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                    LogUtil.info(TAG, "Image saved to sd success");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.warn(TAG, "FileNotFoundException");
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.warn(TAG, "IOException");
                    // A part-written file would be kept for good, as an existing one is never rewritten.
                    file.delete();
                }
            }
        }
    }

    /**
     *获取sd卡剩余空间
     *
     */
    private int getFreeSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are available blocks times block size, computed in double so the product
        // cannot overflow int, then truncated to whole MB; e.g. 2560 blocks of 4096 bytes give 10.
        double sdFreeMB = ((double)stat.getAvailableBlocks()
                * (double)stat.getBlockSize()) / BYTES_PER_MB;
        return (int) sdFreeMB;
    }
    /**
     *设置文件最后修改时间
     */
    private boolean touchFile(String cacheFilePath) {
        File file = new File(cacheFilePath);
        long newModifiedTime = System.currentTimeMillis();

        return file.setLastModified(newModifiedTime);
    }

    /**
     *清除最旧的CACHE文件
     */
    private void trimCache(String dir) {
        File cacheDir = new File(dir);
        // listFiles returns null when the directory is missing or unreadable, which ends the trim.
        File[] files = cacheDir.listFiles();

        if (files == null || files.length < 1)
            return;

        int dirSize =0;

        for (int i = 0; i < files.length; i++) {
            // Only names containing the suffix count toward the size, but the removal count below
            // is taken from all entries.
            if(files[i].getName().contains(CACHE_FILE_SUFFIX))
                dirSize += files[i].length();
        }
        // 缓存过大或存储空间不足时，清除最旧的一部分文件
        if (dirSize > CLEAR_FREE_SPACE_MB * BYTES_PER_MB || FREE_SPACE_MIN_MB > getFreeSpaceMb()) {
            // Removes about 40% plus one: 10 entries give (int)(4.0 + 1) = 5 and a single entry
            // gives 1, so the count never exceeds the number of entries.
            int removeFactor = (int) ((0.4 * files.length) + 1);
            // Ascending by modified time, so the least recently used files come first.
            Arrays.sort(files, new ModifiedTimeComparator());
            LogUtil.info(TAG, "Clear some expiredcache files ");

            for (int i = 0; i < removeFactor; i++) {
                // A non-cache entry among the oldest still uses up one removal slot without being
                // deleted.
                if (files[i].getName().contains(CACHE_FILE_SUFFIX))
                    files[i].delete();
            }
        }
    }

    /**
    *删除过期文件
     *
    */
    public void deleteIfExpired(String dirPath, String cacheFileName) {

        File file = new File(dirPath, cacheFileName);
        // Age is measured from the last modified time, which loadBitmap refreshes, so only files
        // unread for longer than the limit are removed.
        if (System.currentTimeMillis() - file.lastModified() > EXPIRE_TIME_MS) {
            LogUtil.info(TAG, "Clear some expiredcache files ");
            file.delete();
        }

    }

    /**
    *最后修改时间  比较
    */

    class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Returns 1, 0 or -1 so that older files sort first.
            return file1.lastModified() > file2.lastModified() ? 1
                    : (file1.lastModified() == file2.lastModified() ? 0 : -1);
        }
    }

    //return sdfs12dlh11lhdl.cache
    public static String getCacheFileName(String photoUrl) {
         String sha1=String.valueOf(Codec.hash(photoUrl.getBytes()));
         StringBuilder name = new StringBuilder(sha1);
         name.append(CACHE_FILE_SUFFIX);

        return name.toString();
    }

    private String getDirectory() {
        String cacheDir;
        if (!isSdCardMounted()) {
            cacheDir = "";
        }
        else {
            cacheDir = Constants.ROOT_PATH + CACHE_DIR_PATH;
            // The check passes only for a path starting with /mnt, but replace then strips every
            // /mnt in it; e.g. /mnt/sdcard/data/imgCache/ becomes /sdcard/data/imgCache/. The
            // suffix alone is 15 characters, so substring(0, 4) stays in range.
            if (cacheDir.substring(0, 4).equals("/mnt")) {
                cacheDir = cacheDir.replace("/mnt", "");
            }
            //创建缓存目录
            File fileDir = new File(cacheDir);
            if(!fileDir.exists()) {
                // mkdirs creates any missing parent directories too.
                fileDir.mkdirs();
            }
        }
        return cacheDir;
    }

    public static boolean isSdCardMounted() {

      boolean isSdInserted;
      // Only the MEDIA_MOUNTED state counts; read-only or shared storage reports false.
      if(!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
          isSdInserted=false;
          LogUtil.warn(TAG, "没有加载的SD卡");
      }
      else
          isSdInserted=true;

      return isSdInserted;
    }
}
