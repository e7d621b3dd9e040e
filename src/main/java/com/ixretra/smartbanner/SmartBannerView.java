/*
 * AdvertView subclass that uses a fixed 16:9 aspect ratio when inflated from XML; the other
 * constructor accepts any ratio.
 */
package com.ixretra.smartbanner;

import android.content.Context;
import android.util.AttributeSet;

import com.ixretra.moreapp.AdvertView;

public class SmartBannerView extends AdvertView {
	public final static int WIDTH_ASPECT_RATIO = 16;
	public final static int HEIGHT_ASPECT_RATIO = 9;
	public SmartBannerView(Context context, int widthAspectRatio,
			int heightAspectRatio) {
		super(context, widthAspectRatio, heightAspectRatio);
	}
	public SmartBannerView(Context context, AttributeSet attrs) {
		super(context, attrs, WIDTH_ASPECT_RATIO, HEIGHT_ASPECT_RATIO);
	}

}
