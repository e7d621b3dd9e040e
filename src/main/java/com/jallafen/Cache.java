/*
 * Keeps media thumbnails in an in-memory LRU cache keyed by string and fills it from background
 * tasks. loadBitmap shows a cached bitmap at once. On a miss it starts a BitmapLoaderTask that
 * builds a bitmap for the requested media type, stores it, and on success calls
 * notifyDataSetChanged on the adapter so the next getView pass finds it in the cache.
 * mCurrentTasks holds the keys being loaded so the same key is not started twice; a key is added
 * before each task runs and removed when the task ends or is cancelled.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

public class Cache {
    final int THUMBSIZE = 128;

    private LruCache<String, Bitmap> mBitmapCache;
    private ArrayList<String> mCurrentTasks;

    EnumMedia enumMedia;
    ImageView imageView;
    BitmapLoaderTask task;
    public static enum EnumMedia{
        VIDEO,AUDIO,IMAGE
    }



    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * maxSize is a byte budget because sizeOf counts bytes: 8 MB (8,388,608 bytes) holds 128
     * bitmaps of 128 by 128 pixels at 65,536 bytes each.
     */
    public Cache(int maxSize, int mMaxWidth, int mMaxHeight) {
        this.mMaxWidth = mMaxWidth;
        this.mMaxHeight = mMaxHeight;
        mBitmapCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Four bytes per pixel, as for ARGB_8888; a 200 by 100 bitmap counts as 80,000.
                return (value.getHeight() * value.getWidth()) * 4;
            }
        };
        mCurrentTasks = new ArrayList<>();
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry is kept, and a second put for the same key is ignored.
        if (getBitmapFromCache(key) == null && mBitmapCache != null) {
            mBitmapCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        return mBitmapCache.get(key);
    }

    public void loadBitmap(BaseAdapter mAdapter, String imageKey, ImageView imageView, boolean cancelPotentialWork, EnumMedia enumMedia, Context context, int pos) {
        this.enumMedia=enumMedia;
        // Shared fields hold only the last request's media type and view; each task takes
        // enumMedia when it is made, so mixed types each load their own kind.
        this.imageView=imageView;
        final Bitmap bitmap = getBitmapFromCache(imageKey);
        if (bitmap != null) {
            // The cached bitmap goes in as the background, scaled to the view's bounds, and the
            // foreground image is cleared so it doesn't cover it.
            imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            imageView.setImageDrawable(null);
        } else {
            // Keys already loading are not started again; a cancel request stops the most
            // recently started task when it loads this key.
            if (cancelPotentialWork || mCurrentTasks.contains(imageKey)) {
                if (cancelPotentialWork && task != null && task.mImageKey.equals(imageKey)){
                    task.cancel(true);
                }
            } else {
                // Only the latest task is kept in task, so a cancel request can reach no earlier
                // one.
                task = new BitmapLoaderTask(imageKey, mAdapter, context, pos);
                task.execute();
            }
        }
    }
    public void clear(){
        // Tasks still running can add their bitmaps again after this.
        mBitmapCache.evictAll();
    }

    public Bitmap createBitmapForAudio(String data, Context context) throws IOException {
        // Platforms below this level get null, which the task treats the same as having no art.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            byte[] rawArt;
            try {
                mmr.setDataSource(context, Uri.parse(data));
                rawArt = mmr.getEmbeddedPicture();
            } finally {
                // Released in finally, so a failing setDataSource still frees the retriever before
                // its exception reaches the task's catch.
                mmr.release();
            }
            Bitmap art = null;
            if (null != rawArt) {
                art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
            }
            if (art != null) {
                int width = art.getWidth();
                int height = art.getHeight();
                // Scaled to mMaxWidth keeping the aspect ratio: 500 by 250 art with mMaxWidth 128
                // becomes 128 by 64.
                art = Bitmap.createScaledBitmap(art, mMaxWidth, (int) (mMaxWidth / (1.0f * width) * height), false);
            }
            return art;
        } else {
            return null;
        }
    }

    public Bitmap createBitmapForImage(String data, Context context) {
        // Decodes the whole file at full size, and returns null when the file can't be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(data);
        System.gc();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width >= mMaxWidth || height >= mMaxHeight) {

                // Halves while both sides are over the limit. With a 128 by 128 limit, 1000 by 600
                // goes to 500 by 300, then 250 by 150, then 125 by 75. If only one side reaches
                // the limit, the loop doesn't run and the bitmap is copied at its own size.
                while (width > mMaxWidth && height > mMaxHeight) {
                    width /= 2;
                    height /= 2;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }
        return bitmap;
    }

    public Bitmap createBitmapForVideo(String data, Context context) {
        // Micro-sized video thumbnail; null when no frame can be taken.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data, MediaStore.Images.Thumbnails.MICRO_KIND);
        System.gc();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width >= mMaxWidth || height >= mMaxHeight) {

                // Same halving as createBitmapForImage.
                while (width > mMaxWidth && height > mMaxHeight) {
                    width /= 2;
                    height /= 2;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }
        return bitmap;
    }

    /**
     * An async task that loads a bitmap in the background so it can be provided
     * to an image view
     */
    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private String mImageKey;
        private BaseAdapter baseAdapter;
        private int pos;
        private Context context;
        private EnumMedia enumMedia = Cache.this.enumMedia;


        public BitmapLoaderTask(String imageKey, BaseAdapter mAdapter, Context context, int pos) {
            baseAdapter = mAdapter;
            mImageKey = imageKey;
            this.context = context;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so loadBitmap calls from then on
            // skip this key.
            mCurrentTasks.add(mImageKey);
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            try {
                Bitmap bitmap=null;

                switch (enumMedia){

                    case AUDIO:
                        bitmap = createBitmapForAudio(mImageKey, context);
                        break;
                    case IMAGE:
                        // For IMAGE the key must be a MediaStore image id in decimal. A
                        // non-numeric key makes parseInt throw, which the catch turns into a null
                        // result.
                        bitmap=MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),Integer.parseInt(mImageKey),MediaStore.Images.Thumbnails.FULL_SCREEN_KIND,null);
                        break;
                    case VIDEO:
                        bitmap = createBitmapForVideo(mImageKey, context);
                        break;
                }

                // LruCache rejects a null value by throwing, so a failed build also lands in the
                // catch and nothing is cached.
                addBitmapToCache(mImageKey, bitmap);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The key is freed whether or not a bitmap came back, so a failed key can be tried
            // again on a later loadBitmap.
            mCurrentTasks.remove(mImageKey);
            if (result != null) {
                Integer tag = (Integer) imageView.getTag();
                // Redraws the whole adapter, so getView asks again and this time hits the cache.
                baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so the key is freed here.
            mCurrentTasks.remove(mImageKey);
        }

    }
}
