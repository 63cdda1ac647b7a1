/*
 * Application subclass that stores itself in a static field when the process starts and configures
 * the Universal Image Loader singleton there, before any activity can load images. Loads use 5
 * threads at priority 4 and a 10 MB LRU memory cache (10 * 1024 * 1024 = 10,485,760 bytes). Disk
 * cache files are named by MD5 hash. By default images show the loader drawable while loading, are
 * cached in memory and on disk, and are scaled exactly to the target size.
 */
package com.pelrario.ghostprank.utils;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelrario.ghostprank.R;

public class ApplicationController extends Application {
    public static final String logTag = ApplicationController.class.getSimpleName();
    private static ApplicationController instance = null;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // denyCacheImageMultipleSizesInMemory keeps a single decoded size of each image in the
        // memory cache, which limits use of the 10 MB budget.
        ImageLoader.getInstance().init(
                new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(5).threadPriority(4)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build());
    }
}
