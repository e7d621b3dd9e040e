/*
 * Fetches a list of promoted-app banners from the ad server and shows them on an AdvertView. The
 * list is cached in a static field that all instances share, so it is requested at most until a
 * non-empty list is held. load() either reports onLoaded at once from the cache or starts
 * RequestBannerAd, which posts the request on a background thread, parses the JSON into the static
 * list, and reports onLoaded or onError on the main thread. The caller then passes an entry to
 * setSmartBannerFeature. Tapping the banner opens the app's store page and advances to the next
 * entry.
 */
package com.ixretra.smartbanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ixretra.moreapp.AdvertView;
import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class SmartBanner {
	Context context;
	AdvertView adView;
	public interface AdListener {
		void onLoaded();

		void onError();
	}

	/**
	 * Static, so it reflects a request started by any instance; it is set on the background thread
	 * and cleared in onPostExecute.
	 */
	private static boolean loading;
	AdListener adListener;

	/**
	 * Stays null until a request parses, unless setSmartBannerInfoList assigns it.
	 */
	private static ArrayList<SmartBannerInfo> smartBannerInfoList = null;

	public SmartBanner(Context context) {
		super();
		this.context = context;
	}

	public void setListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoading() {
		return loading;
	}

	public void load() {
		boolean connected = ServerInteraction.checkInternetConnection(context);
		// When offline, the method returns without calling either listener method.
		if(!connected)
			return;
		if (smartBannerInfoList != null && smartBannerInfoList.size() != 0) {
			// On a cache hit, onLoaded fires synchronously, inside this call.
			if (adListener != null)
				adListener.onLoaded();
			Log.d("advert", "com.ixretra.moreapp ad available ...not loading "
					+ smartBannerInfoList.size());
		} else {
			Log.d("advert", "com.ixretra.moreapp ad not available ...loading");
			new RequestBannerAd()
					.execute(Constants.AD_SMARTBANNER_REQUEST_URL);
		}
	}
	
	public void setSmartBannerFeature(final AdvertView adview, SmartBannerInfo bannerInfo) {
		this.adView = adview;
		// The tag carries the banner being shown, so the click handler reads the current entry
		// from the view.
		adview.setTag(bannerInfo);
		// The cached bitmap is reused only while its weak reference is alive; otherwise a new task
		// downloads it and sets it on the view.
		if(bannerInfo.getFeatureInfo().imageRef != null && bannerInfo.getFeatureInfo().imageRef.get() != null){
			adview.setImageBitmap(bannerInfo.getFeatureInfo().imageRef.get());
		}else{
			this.loadingInfo = bannerInfo;
			LoadImageTask task = new LoadImageTask();
			task.load(context, bannerInfo.getFeatureInfo(), adview);
		}
		
		adview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmartBannerInfo bannerInfo  = (SmartBannerInfo) v.getTag();
				redirectToMarket(bannerInfo);
				// show the next banner in the list, if any
				int index = SmartBanner.smartBannerInfoList.indexOf(bannerInfo);
				if(index >= 0 && index < SmartBanner.smartBannerInfoList.size()-1){
					bannerInfo = SmartBanner.smartBannerInfoList.get(index+1);
					setSmartBannerFeature(adview, bannerInfo);
				}else{
					if(adListener != null)
						adListener.onError();
				}
			}
		});
	}
	LoadImageTask.ImageLoadListener imageLoadListener = new LoadImageTask.ImageLoadListener() {
		
		@Override
		public void onImageLoaded(LoadImageTask.Holder holder) {
			Log.e("advert", "SmartBanner onImageLoaded "+holder.imageInfo.url);
			if(loadingInfo != null && holder.imageInfo == loadingInfo.getFeatureInfo() && holder.imageInfo.imageRef != null && holder.imageInfo.imageRef.get() != null)
			holder.advertView.setImageBitmap(holder.imageInfo.imageRef.get());
		}
		@Override
		public void onError() {
			Log.e("advert", "SmartBanner onError()");
		}
	};
	SmartBannerInfo loadingInfo;
	private void redirectToMarket(SmartBannerInfo smartBannerInfo) {
		// The referrer value is percent-encoded (%3D for '=', %26 for '&'), so its parameters form
		// one query value. It includes this app's package name and
		// ServerInteraction.connectionmode.
		Uri uri = Uri
				.parse("market://details?id="+smartBannerInfo.getPkg_name()+"&referrer=utm_source%3Dsmartbanner%26utm_medium%3Dappredirect%26utm_term%3D"+context.getPackageName()+"%26utm_content%3Dinhouse%26utm_campaign%3D"+ServerInteraction.connectionmode);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static ArrayList<SmartBannerInfo> getSmartBannerInfoList() {
		return smartBannerInfoList;
	}

	public static void setSmartBannerInfoList(
			ArrayList<SmartBannerInfo> adInfoList) {
		SmartBanner.smartBannerInfoList = adInfoList;
	}

	String getRequestUrl(Context context) {
		ServerInteraction.isConnectedToWIFI(context);
		return Constants.AD_SMARTBANNER_REQUEST_URL;
	}

	private class RequestBannerAd extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			loading = true;
			String jsonStr = ServerInteraction.requestServer(context, params[0]);
			Log.d("advert", "doInBackground smartBanner json " + jsonStr);
			// The returned flag is not read later; onPostExecute decides the outcome from the
			// static list alone.
			if (jsonStr == null)
				return false;
			try {
				smartBannerInfoList = SmartBannerAdParser
						.parse(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
				// the list is left unset, so onPostExecute reports the error once, on the main thread
			}
			return true;
		}

		boolean isLoading() {
			return loading;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loading = false;
			try {

				if (adListener != null) {
					// For example, a server reply of "[]" parses to an empty list and yields
					// onError, as does a null reply.
					if (smartBannerInfoList != null && smartBannerInfoList.size() > 0) {
						adListener.onLoaded();
					} else {
						adListener.onError();
					}
				}

				Log.d("advert", "adInfoList "
						+ String.valueOf(smartBannerInfoList));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
