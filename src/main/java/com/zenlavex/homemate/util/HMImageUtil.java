/*
 * Builds Universal Image Loader display options and the global loader configuration, and removes
 * single URIs from the loader's memory and disk caches. Each of the three option builders returns
 * a new DisplayImageOptions with memory caching, disk caching and EXIF-based rotation turned on.
 * Two of them also add a fallback drawable and a circular or rounded displayer. The removal
 * methods only act after setImageCacheConfig has initialized the ImageLoader singleton, and only
 * while the app holds write-storage permission. reInitImageConfig is the guarded entry point that
 * runs that initialization when permission exists and the loader is not yet initialized.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

public class HMImageUtil {
    /**
     * 获取加载圆形图片的DisplayImageOptions/
     */
    public static DisplayImageOptions getCircleImageOptions(int deafultResId) {
        // The same resource id is shown for an empty or null URI and for a failed load, but no
        // image is set for the loading state. EXACTLY scales the decoded bitmap down to the view's
        // target size before the circle displayer draws it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)    //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(deafultResId)
                .showImageOnFail(deafultResId)
                .displayer(new CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * 获取加载图片的DisplayImageOptions。
     */
    public static DisplayImageOptions getImageOptions() {
        // No fallback drawable and no displayer are set, so these options give empty URIs and
        // failed loads no substitute image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)    //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * Like the circle variant, except corners are rounded by cornerRadiusPixels, a raw pixel value
     * (8 gives an 8 px radius on every density). No scale type is set, so the library default
     * applies.
     */
    public static DisplayImageOptions getImageOptionsHasRoundAngle(int deafultResId, int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)    //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(deafultResId)
                .showImageOnFail(deafultResId)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * 重新初始化ImageLoader。在调用ImagerLoader内容之前，应该判断 ImageLoader.getInstance().isInited()。
     * 当记住存储权限时，设置ImageLoader初始化。
     *
     * @param context
     */
    public static void reInitImageConfig(Context context) {
        // Permission is checked first because the disk cache directory lives under the AppStorage
        // path. Without permission nothing is initialized, and callers that test isInited see
        // false.
        boolean hasExternalStoragePermission = PermissionUtil.hasExternalStoragePermission(context);
        if (hasExternalStoragePermission) {
            boolean imageLoaderInited = ImageLoader.getInstance().isInited();
            // Initializing only when not yet inited keeps an existing configuration in place. Any
            // exception, including the IOException that setImageCacheConfig declares, is printed
            // and swallowed, which leaves the loader uninitialized.
            if (!imageLoaderInited) {
                MyLogger.kLog().w("有存储权限，但ImageLoader还没有初始化，重新初始化");
                try {
                    setImageCacheConfig(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MyLogger.kLog().i("ImageLoader is inited.");
            }
        } else {
            MyLogger.kLog().w("没有存储权限");
        }

    }

    /**
     * 只清除DiskCache，保留内存缓存。
     *
     * @param imageUri
     */
    public static void removeDiskCache(String imageUri) {
        // An empty or null URI returns at once with no log. The init and permission checks below
        // also return silently, unlike removeImageCache, which logs every early exit.
        boolean isNullOrNil = TextUtils.isEmpty(imageUri);
        if (!isNullOrNil) {
            boolean isInit = ImageLoader.getInstance().isInited();
            if (!isInit) {// ImageLoader还未初始化。
                return;
            }
            boolean hasStoragePermission = PermissionUtil.appHadPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!hasStoragePermission) {// 无存储权限。
                return;
            }
            try {
                MyLogger.kLog().w("Remove cache " + imageUri);
                // Only the disk file for this URI is deleted. The memory cache keeps any decoded
                // bitmap, so the old image can still be displayed until that entry is evicted.
                ImageLoader.getInstance().getDiskCache().remove(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除图片缓存和磁盘缓存。
     *
     * @param imageUri
     */
    public static void removeImageCache(String imageUri) {
        boolean isNullOrNil = TextUtils.isEmpty(imageUri);
        if (!isNullOrNil) {
            boolean isInit = ImageLoader.getInstance().isInited();
            if (!isInit) {// ImageLoader还未初始化。
                MyLogger.kLog().w("Fail to remove cache " + imageUri);
                return;
            }
            boolean hasStoragePermission = PermissionUtil.appHadPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!hasStoragePermission) {// 无存储权限。
                MyLogger.kLog().w("Fail to remove cache " + imageUri);
                return;
            }
            try {
                MyLogger.kLog().d("Remove cache " + imageUri);
                // Memory is cleared before disk. removeFromCache drops every cached size of the
                // URI, since memory keys combine the URI with a target size. Both calls share one
                // try, so an exception from the memory step also skips the disk removal.
                MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                ImageLoader.getInstance().getDiskCache().remove(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLogger.kLog().w("Fail to remove cache " + imageUri);
        }
    }

    /**
     * 只清除MemoryCache。
     *
     * @param imageUri
     */
    public static void removeMemoryCache(String imageUri) {
        boolean isNullOrNil = TextUtils.isEmpty(imageUri);
        if (!isNullOrNil) {
            boolean isInit = ImageLoader.getInstance().isInited();
            if (!isInit) {// ImageLoader还未初始化。
                return;
            }
            // Although only memory is touched, the same write-storage permission check applies, so
            // without that permission the bitmap stays cached.
            boolean hasStoragePermission = PermissionUtil.appHadPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!hasStoragePermission) {// 无存储权限。
                return;
            }
            try {
                MyLogger.kLog().w("Remove cache " + imageUri);
                MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 配置图片加载库
     */
    public static void setImageCacheConfig(Context context) throws IOException {
        // Create global configuration and initialize ImageLoader with this configuration
        String cachePath = com.zenlavex.homemate.b.AppStorage.getInstance(context).getStoragePath(context) + File.separator + "cache";
        // The cache directory is the AppStorage storage path joined with "cache", and that path is
        // looked up again on every call.
        File cacheFile = new File(cachePath);
        // Memory-cached bitmaps are capped at 720x1280. Three loader threads run at priority
        // NORM_PRIORITY - 2 = 3, the memory cache gets 13% of available app memory, and tasks run
        // first in, first out. The disk cache holds at most 50 * 1024 * 1024 = 52,428,800 bytes or
        // 100 files, with MD5-named files and no reserve directory. The LruDiskCache constructor
        // throws IOException, which propagates to the caller.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(720, 1280)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSizePercentage(13)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCache(new LruDiskCache(cacheFile, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
