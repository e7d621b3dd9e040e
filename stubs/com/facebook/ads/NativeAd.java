// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: loadAd() reports loaded on the
// main thread; the ad carries placeholder texts and solid-colour images; registered views report
// clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    public enum MediaCacheFlag { ALL }

    public static class Image {
        final Bitmap bitmap;

        Image(int width, int height, int color) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
        }

        public int getWidth() {
            return bitmap.getWidth();
        }

        public int getHeight() {
            return bitmap.getHeight();
        }
    }

    private final Image icon = new Image(64, 64, Color.rgb(0x3f, 0x51, 0xb5));
    private final Image cover = new Image(191, 100, Color.rgb(0xff, 0x98, 0x00));
    private final List<View> registered = new ArrayList<>();
    private AdListener listener;
    private View.OnTouchListener touchListener;
    boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return "Sample app";
    }

    public String getAdSubtitle() {
        return "Sample subtitle";
    }

    public String getAdBody() {
        return "Sample ad text";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    /**
     * This sets the bitmap at once on the caller's thread, while the SDK fetches the image over
     * the network first.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null) view.setImageBitmap(image.bitmap);
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View v : clickableViews) {
            if (v == null) continue;
            // A click here only calls onAdClicked, while the SDK also opens the ad's destination.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
            v.setOnTouchListener(touchListener);
            registered.add(v);
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        registered.clear();
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View v : registered) v.setOnTouchListener(touchListener);
    }
}
