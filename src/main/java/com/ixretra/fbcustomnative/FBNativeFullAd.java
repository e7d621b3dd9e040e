/*
 * Loads a Facebook native ad to be shown full-screen and starts FBNativeFullAdActivity when asked
 * to show it. The ad is kept in a static field, so a newer load from any instance replaces the one
 * that all instances see. Load success and errors are passed to an optional listener; isAdLoaded
 * and show ask the SDK object itself rather than the adLoaded field.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FBNativeFullAd {

	protected static com.facebook.ads.NativeAd nativeAd;
	public static final String TAG = "GWFBFull";
	private boolean adLoaded;
	private final String fbFullID;
	private Context context;
	private FBNativeFullAdListener listener;
	public FBNativeFullAd(Activity activity, String facebookID)
	{
		this.context = activity;
		this.fbFullID = facebookID;
		loadNewNativeAd();
	}

	public void loadNewNativeAd()
	{
		setAdLoaded(false);
		nativeAd = new com.facebook.ads.NativeAd(context, fbFullID);
		log("loadNewNativeAd ");

		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				if(listener!=null)
					listener.onError(ad,adError);
			}
			@Override
			public void onAdLoaded(Ad ad) {
				
				log("onAdLoaded");
				// Drops callbacks from an ad that a later load has already replaced.
				if (nativeAd == null || nativeAd != ad) {
					return;
				} else {
					// After the identity check this assigns the same object again.
					nativeAd = (com.facebook.ads.NativeAd) ad;
					setAdLoaded(true);
					log("onAdLoaded fwd");
					if(listener!=null)
						listener.onAdLoaded(ad);
				}
			}
			@Override
			public void onAdClicked(Ad ad)
			{
				log("FB onAdClicked");
			}
		});
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}


	public void show(){
		// Nothing happens when no ad has loaded yet; the context is the constructor's Activity, so
		// it can start the activity directly.
		if(nativeAd!=null && nativeAd.isAdLoaded()) {
			context.startActivity(new Intent(context, FBNativeFullAdActivity.class));
		}
	}

	private void log(String s)
	{
		if(FBNativeBannerAd.showLogs)
			Log.e(TAG,s);
	}
	public boolean isAdLoaded() {
		return nativeAd!=null && nativeAd.isAdLoaded();
	}

	public void setAdLoaded(boolean loaded) {
		this.adLoaded = loaded;
		log("setAdLoaded "+adLoaded);
	}

	public void setListener(FBNativeFullAdListener listener) {
		this.listener = listener;
	}

	public FBNativeFullAdListener getListener() {
		return listener;
	}

	public interface FBNativeFullAdListener {

		void onAdLoaded(Ad ad);
		void onError(Ad ad, AdError adError);
		void onInterstitialDismissed();
	}
}
