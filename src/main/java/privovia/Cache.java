/*
 * Keeps thumbnails in a byte-sized LruCache keyed by string and fills misses on background tasks.
 * loadBitmap draws a cached bitmap at once; otherwise it may start a BitmapLoaderTask that builds
 * the thumbnail for the current media type, stores it and calls notifyDataSetChanged so the
 * adapter redraws from the cache. mCurrentTasks holds keys being loaded, so one key does not get
 * two tasks.
 */
package privovia;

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
    /**
     * Keys with a task queued or running; added on the UI thread in onPreExecute and removed in
     * onPostExecute or onCancelled.
     */
    private ArrayList<String> mCurrentTasks;
    private int mMaxWidth;
    private int mMaxHeight;
    public enum EnumMedia {
        VIDEO, AUDIO, IMAGE
    }

    EnumMedia enumMedia;

    ImageView imageView;

    /**
     * The most recently started loader, the only one loadBitmap can cancel.
     */
    BitmapLoaderTask task;

    public Cache(int size, int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mBitmapCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts 4 bytes per pixel, so size is a byte budget: a 96 x 96 thumbnail costs
                // 36,864 bytes, and a size of 4,194,304 holds 113 of them.
                return value.getHeight() * value.getWidth() * 4;
            }
        };
        mCurrentTasks = new ArrayList<String>();
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // A key already present keeps its first bitmap; LruCache rejects a null bitmap by
        // throwing, and the loader task's catch turns that into a null result.
        if (getBitmapFromCache(key) == null) {
            if (mBitmapCache != null) {
                mBitmapCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        return mBitmapCache.get(key);
    }

    public void loadBitmap(BaseAdapter baseAdapter, String imageKey,
                           ImageView imageView, boolean cancelPotentialWork,
                           EnumMedia enumMedia, Context context, int pos) {
        // Media type and target view are stored on the cache; each task takes the media type
        // when it is made, so a later call does not change what an earlier task loads.
        this.enumMedia = enumMedia;
        this.imageView = imageView;
        Bitmap bitmap = getBitmapFromCache(imageKey);
        if (bitmap != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(
                    context.getResources(), bitmap));
            imageView.setImageDrawable(null);
        } else {
            // With cancelPotentialWork set, no task is started and the call only cancels the
            // latest task when it loads this key; without it, a key already in mCurrentTasks is
            // skipped.
            if (cancelPotentialWork
                    || mCurrentTasks.contains(imageKey)) {
                if (cancelPotentialWork && task != null && task.mImageKey.equals(imageKey)) {
                    // Cancels the most recent task when it loads this key; its onCancelled frees
                    // the key.
                    task.cancel(true);
                }
            } else {
                // Replaces the task reference; an older task keeps running but can no longer be
                // cancelled from here.
                task = new BitmapLoaderTask(imageKey, baseAdapter,
                        context, pos);
                task.execute();
            }
        }
    }

    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private String mImageKey;
        private BaseAdapter baseAdapter;
        private Context context;
        private int pos;
        private EnumMedia enumMedia = Cache.this.enumMedia;

        public BitmapLoaderTask(String mImageKey, BaseAdapter baseAdapter,
                                Context aContext, int pos) {
            this.baseAdapter = baseAdapter;
            this.mImageKey = mImageKey;
            this.context = aContext;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside execute(), so the key is marked before loadBitmap
            // returns.
            mCurrentTasks.add(mImageKey);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap thumbnail = null;
            try {
                // A null media type, a non-numeric image key or a null thumbnail throws inside
                // this try, and the catch returns null.
                switch (enumMedia) {
                    case AUDIO:
                        thumbnail = createBitmapForAudio(mImageKey, this.context);
                        break;
                    case VIDEO:
                        thumbnail = createBitmapForVideo(mImageKey, this.context);
                        break;
                    case IMAGE:
                        thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                                this.context.getContentResolver(),
                                Integer.parseInt(mImageKey),
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        break;
                }
                addBitmapToCache(mImageKey, thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return thumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Freed even for a null result, so a later loadBitmap retries the key.
            mCurrentTasks.remove(mImageKey);
            if (result != null) {
                Integer index = (Integer) imageView.getTag();
                // Nothing is set on a view here; the bitmap reaches the screen through the cache
                // once the adapter redraws.
                baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets no onPostExecute, so the key is freed here.
            mCurrentTasks.remove(mImageKey);
        }
    }

    /**
     * Empties the cache only; running tasks still store their results when they finish.
     */
    public void clear() {
        mBitmapCache.evictAll();
    }

    public Bitmap createBitmapForImage(String ImagePath, Context aContext) {
        Bitmap image = BitmapFactory.decodeFile(ImagePath);
        System.gc();
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            // Halving stops as soon as either side fits: with a maximum of 200 x 200, 1000 x 600
            // becomes 500 x 300 and then 250 x 150, and stops there with the width still over 200.
            if (width >= mMaxWidth || height >= mMaxHeight) {
                while ((width > mMaxWidth && height > mMaxHeight)) {
                    width /= 2;
                    height /= 2;
                }
                image = Bitmap.createScaledBitmap(image, width, height, false);
            }
        }
        return image;
    }

    public Bitmap createBitmapForAudio(String audioPath, Context aContext) throws IOException {
        Bitmap bm = null;
        // Before Gingerbread MR1 no art is read and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            byte[] bytes;
            try {
                mediaMetadataRetriever.setDataSource(aContext, Uri.parse(audioPath));
                bytes = mediaMetadataRetriever.getEmbeddedPicture();
            } finally {
                // Released in finally so the retriever is freed even when setDataSource throws.
                mediaMetadataRetriever.release();
            }
            if (bytes != null)
                bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, ops);
            if (bm != null) {
                int width = bm.getWidth();
                int height = bm.getHeight();
                // Scaled to width mMaxWidth with the aspect ratio kept, up or down: 500 x 400 art
                // with mMaxWidth 200 becomes 200 x 160.
                bm = Bitmap.createScaledBitmap(bm, mMaxWidth,
                        (int) (mMaxWidth / ((width * 1.0f)) * height), false);
            }
        }
        return bm;
    }

    public Bitmap createBitmapForVideo(String videoPath, Context aContext) {
        // MICRO_KIND asks for a small video frame, which then gets the same halving as
        // createBitmapForImage.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MICRO_KIND);
        System.gc();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width >= mMaxWidth || height >= mMaxHeight) {
                while ((width > mMaxWidth && height > mMaxHeight)) {
                    width /= 2;
                    height /= 2;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }
        return bitmap;
    }

}
