/*
 * Shows remote images in ImageViews through three tiers: a memory LruCache checked on the calling
 * thread, then a file under the app's cache directory, then the network. The last two are reached
 * on a pool of three worker threads. displayImage records the url each view last asked for, paints
 * the placeholder and queues a load. The worker fetches through getBitmap, stores the result in
 * the memory cache and posts back to the main looper, where the image is set only if the view
 * still maps to that url. Because displayImage sets images on views, it is called on the main
 * thread.
 */
package com.ixretra.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews: the placeholder first, then the image, loaded in the
 * background and kept in a memory cache and a file cache.
 */
public class ImageLoader {
    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count: 4 * 1024 * 1024 =
     * 4194304. A 1000 x 1000 ARGB_8888 bitmap counts 4000000, so it leaves room for little else,
     * and least recently used entries are evicted once the total passes the limit.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    // the url each view shows last; a late image for an earlier url is not shown
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three downloads or decodes run at once; further requests wait in the executor's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper so the final setImageBitmap runs on the UI thread, not on a worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final int placeholder;

    public ImageLoader(Context context, ImageDownloadOptions options, int placeholder) {
        this.cacheDir = new File(context.getCacheDir(), "lazyload");
        this.placeholder = placeholder;
        cacheDir.mkdirs();
    }

    public void displayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check so any pending load for an earlier url of this view
        // finds a different url and is dropped. The map holds its keys weakly, so a discarded view
        // does not stay in it.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder is shown at once so a reused view never keeps its previous picture while
        // the new one loads.
        imageView.setImageResource(placeholder);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // A failed download or decode leaves the placeholder in place and caches nothing.
                if (loaded == null)
                    return;
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a view asks for A and then B; if A finishes last, the map
                        // already holds B, so A is not shown.
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // One file per url hash; if the file exists it is decoded without any network access.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(file);
                try {
                    ImageUtils.CopyStream(is, os);
                } finally {
                    os.close();
                    is.close();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // An undecodable file is deleted so the next request downloads again instead of
            // failing from the file cache every time.
            if (bitmap == null)
                file.delete();
            return bitmap;
        } catch (Exception e) {
            Log.e("advert", "ImageLoader " + url, e);
            // A partial file left by a broken download or copy is removed the same way before
            // returning null.
            file.delete();
            return null;
        }
    }
}
