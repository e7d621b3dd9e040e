// Stand-in for Glide 4 (com.bumptech.glide.RequestBuilder): decodes a file path, content/file Uri
// or http(s) URL off the main thread, sampled to the target view's size, and sets the result on
// the main thread; the placeholder shows meanwhile, the error drawable on failure.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    /** The latest request per view (main thread only): an older load never overwrites a newer. */
    private static final Map<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private final RequestOptions options;

    RequestBuilder(Context context, String model, RequestOptions options) {
        this.context = context;
        this.model = model;
        this.options = options;
    }

    public RequestBuilder apply(RequestOptions other) {
        options.apply(other);
        return this;
    }

    public void into(final ImageView view) {
        final Drawable placeholder = options.getPlaceholder(context);
        view.setImageDrawable(placeholder);
        CURRENT.put(view, this);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Unlike Glide, which waits for the view to be laid out before choosing a target size,
        // this stub takes the fixed layout size or the screen size at once.
        final int w = size(view.getWidth(), lp == null ? 0 : lp.width, dm.widthPixels);
        final int h = size(view.getHeight(), lp == null ? 0 : lp.height, dm.heightPixels);
        final Handler main = new Handler(Looper.getMainLooper());
        // This stub keeps no memory or disk cache, unlike Glide, so each into() reads and decodes
        // the source again, and a superseded load still runs to the end with only its result
        // dropped.
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(w, h);
            main.post(() -> {
                if (CURRENT.get(view) != this) return;
                CURRENT.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    Drawable error = options.getError(context);
                    view.setImageDrawable(error != null ? error : placeholder);
                }
            });
        });
    }

    /** The view's laid-out size, else its fixed layout size, else the screen's. */
    private static int size(int laidOut, int fixed, int screen) {
        return laidOut > 0 ? laidOut : fixed > 0 ? fixed : screen;
    }

    private Bitmap decode(int w, int h) {
        if (model == null) return null;
        try {
            byte[] data = read();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            if (o.outWidth <= 0 || o.outHeight <= 0) return null;
            int sample = 1;
            while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
            if (bitmap != null && options.isCenterInside()
                    && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
                float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (Exception e) {
            Log.w("Glide", "Load failed for " + model, e);
            return null;
        }
    }

    private byte[] read() throws Exception {
        String scheme = Uri.parse(model).getScheme();
        InputStream in = "http".equals(scheme) || "https".equals(scheme) ? new URL(model).openStream()
                : scheme != null ? context.getContentResolver().openInputStream(Uri.parse(model))
                : new FileInputStream(model);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
