/*
 * Square ad icon view (10:10 aspect ratio when inflated from XML) that shows an ad's icon image.
 */
package com.ixretra.icongroup;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.moreapp.AdvertView;
import com.ixretra.smartbanner.LoadImageTask;

public class IconView extends AdvertView{
    public static final int WIDTH_ASPECT_RATIO = 10;
    public static final int HEIGHT_ASPECT_RATIO = 10;

    public IconView(Context context, int widthAspect, int heightAspect) {
        super(context, widthAspect, heightAspect);
    }
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs, WIDTH_ASPECT_RATIO, HEIGHT_ASPECT_RATIO);
    }

    /**
     * Uses the bitmap already held by imageInfo when there is one. Otherwise it starts a
     * LoadImageTask on the serial executor, so icon loads run one after another rather than in
     * parallel.
     */
    void setImage(AdInfo.ImageInfo imageInfo) {
        if (imageInfo.imageRef == null || imageInfo.imageRef.get() == null) {
            LoadImageTask loadImageTask =  new LoadImageTask();
            loadImageTask.load(getContext(), imageInfo, this, AsyncTask.SERIAL_EXECUTOR);

        } else
            setImageBitmap(imageInfo.imageRef.get());
    }
}
