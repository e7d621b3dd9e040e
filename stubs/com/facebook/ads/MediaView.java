// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView: a plain frame showing the
// ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored; this frame plays no video.
     */
    public void setAutoplay(boolean autoplay) {
    }

    public void setNativeAd(NativeAd ad) {
        setBackground(new BitmapDrawable(getResources(), ad.getAdCoverImage().bitmap));
    }
}
