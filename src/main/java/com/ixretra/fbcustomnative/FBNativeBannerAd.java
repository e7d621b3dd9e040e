/*
 * Loads a Facebook native ad and draws it inside a custom layout that it inflates once and adds to
 * a caller-supplied RelativeLayout. The constructor starts the first load, and every click starts
 * another. Each load creates a new NativeAd, and onAdLoaded acts only for the newest one: it marks
 * the ad loaded, replaces the AdChoices badge, fills the views through inflateAd and registers the
 * layout for clicks. A load error hides the layout and is passed to the optional listener.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class FBNativeBannerAd {
	protected com.facebook.ads.NativeAd nativeAd;
	public static final String TAG = "GWFB";
	/**
	 * Shared with FBNativeFullAd, whose log method also checks this flag.
	 */
	public static boolean showLogs = false;

	private FBNativeBannerAdListener listener;

	public static final int NATIVE_BG_COLOR   = Color.WHITE;
	public static final int NATIVE_TITLE_COLOR = Color.BLACK;
	public static final int NATIVE_DISCRIPTION_COLOR   = Color.parseColor("#848484");
	public static final int NATIVE_CTA_TEXT_COLOR   = Color.WHITE;
	public static final int NATIVE_CTA_BUTTON_COLOR   = Color.parseColor("#009688");

	private boolean adLoaded;
	private final String fbBannerID;
	private Context activity;
	private RelativeLayout parentLayout;
	private int layoutWidth;
	private boolean large;
	/**
	 * ruleA and ruleB are RelativeLayout rule verbs, added to the ad layout's params so that it is
	 * placed inside the parent layout.
	 */
	private int ruleA;
	private int ruleB;

	private AdChoicesView adChoicesView;

	private RelativeLayout fbCustomNativeView;

	public FBNativeBannerAd(Activity activity, String facebookID, RelativeLayout layout, int width,boolean isLarge,int ruleA,int ruleB)
	{
		this.activity = activity;
		this.fbBannerID = facebookID;
		this.parentLayout = layout;
		this.layoutWidth  = width;
		this.large = isLarge;
		this.ruleA = ruleA;
		this.ruleB = ruleB;
		loadNewNativeAd();
	}

	public void loadNewNativeAd()
	{
		setAdLoaded(false);
		log("fbCustomNativeView "+fbCustomNativeView);
		// The layout is inflated and attached only on the first load; later loads reuse it, so
		// clicks do not stack copies in the parent.
		if(fbCustomNativeView==null){
			fbCustomNativeView = (RelativeLayout) LayoutInflater.from(activity).inflate(large ?R.layout.fb_natvead_banner_large:R.layout.fb_natvead_banner, parentLayout, false);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(ruleA);
			params.addRule(ruleB);
			parentLayout.addView(fbCustomNativeView,params);
			log("added fbCustomNativeView");
		}

		// Replacing the field makes callbacks from an earlier NativeAd fail the identity check in
		// onAdLoaded.
		nativeAd = new NativeAd(activity, fbBannerID);
		log("loadNewNativeAd addView");

		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {

				// GONE is applied even while no ad is loaded, because setVisibility only blocks
				// VISIBLE.
				setVisibility(View.GONE);
				if(listener!=null)
					listener.onError(ad,adError);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				log("onAdLoaded");
				if (nativeAd == null || nativeAd != ad) {
					return;
				} else {
					setAdLoaded(true);
					log("onAdLoaded fwd");
					// Clears any earlier registration before the same layout is registered again
					// below.
					nativeAd.unregisterView();
					// a reload replaces the previous ad's AdChoices view rather than adding another
					if (adChoicesView != null)
						fbCustomNativeView.removeView(adChoicesView);
					adChoicesView = new AdChoicesView(activity, nativeAd, true);
					setRoundedBackground(adChoicesView, Color.parseColor("#88000000"));

					fbCustomNativeView.addView(adChoicesView);
					// The views are filled before registerViewForInteraction, so the layout is
					// complete when clicks become active.
					inflateAd(nativeAd, fbCustomNativeView, activity);
					nativeAd.registerViewForInteraction(fbCustomNativeView);

				}
			}

			@Override
			public void onAdClicked(Ad ad)
			{
				// load the next ad as this one was clicked
				loadNewNativeAd();
				log("FB onAdClicked");
			}
		});

		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	/**
	 * The view parameter hides the field of the same name, but the background colour is set on the
	 * field.
	 */
	public void inflateAd(NativeAd nativeAd, View fbCustomNativeView, Context activity) {

		 Button ctaView = (Button) fbCustomNativeView.findViewById(R.id.native_ad_call_to_action);
		// A missing call-to-action button is taken to mean the layout lacks the ad views; the
		// title and body views are assumed to exist once it is found, and only the icon is
		// null-checked.
		if(ctaView==null)
		{
			log("custom native view not found");
			return;
		}
		log("inflateAd");
		ImageView imageViewIcon = (ImageView) fbCustomNativeView.findViewById(R.id.native_ad_icon);
		TextView title = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_title);
		TextView descriptionShort = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_short);
		TextView description = (TextView) fbCustomNativeView.findViewById(R.id.native_ad_body);

		title.setTextColor(NATIVE_TITLE_COLOR);
		ctaView.setTextColor(NATIVE_CTA_TEXT_COLOR);
		ctaView.setBackgroundColor(NATIVE_CTA_BUTTON_COLOR);
		description.setTextColor(NATIVE_DISCRIPTION_COLOR);

		this.fbCustomNativeView.setBackgroundColor(NATIVE_BG_COLOR);

		ctaView.setText(nativeAd.getAdCallToAction());
		ctaView.setVisibility(View.VISIBLE);

		title.setText(nativeAd.getAdTitle());
		description.setText(nativeAd.getAdBody());
		descriptionShort.setText(nativeAd.getAdSocialContext());

		if(imageViewIcon!=null)
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), imageViewIcon);
	}


	public void setVisibility(int visibility)
	{
		// VISIBLE is applied only after an ad has loaded; GONE and INVISIBLE always pass through,
		// as long as the layout exists.
		if(adLoaded || visibility != View.VISIBLE)
		{
			if(fbCustomNativeView!=null)
			fbCustomNativeView.setVisibility(visibility);
		}
	}

	private void log(String s)
	{
		if(showLogs)
			Log.e(TAG,s);
	}
	public boolean isAdLoaded() {
		return adLoaded;
	}

	public void setAdLoaded(boolean loaded) {
		this.adLoaded = loaded;
		log("setAdLoaded "+adLoaded);
	}

	public void setListener(FBNativeBannerAdListener listener) {
		this.listener = listener;
	}
	public interface FBNativeBannerAdListener{
		public void onError(Ad ad, AdError adError);
	}
	public static void setRoundedBackground(View view, int color){
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		// The radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so only the bottom-right corner is rounded by 25 px.
		shape.setCornerRadii(new float[] { 0, 0, 0, 0, 25, 25,0, 0 });
		shape.setColor(color);

		view.setBackgroundDrawable(shape);
	}
}
