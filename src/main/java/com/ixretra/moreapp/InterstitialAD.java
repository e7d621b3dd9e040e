/*
 * Fetches a list of promoted apps from a server on a background task and launches
 * InterstitialScreen to show them. The list is held in a static field, so every instance and the
 * screen share one cache. load skips the request while that cache holds entries.
 */
package com.ixretra.moreapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class InterstitialAD {

	private Context context;
	/**
	 * Null or empty means there is nothing to show; InterstitialScreen reads this field directly.
	 */
	static ArrayList<AdInfo> adInfoList;

	public InterstitialAD(Context context) {
		this.context = context;
	}

	public void load() {
		// With no connection nothing is requested, and the cache stays as it was.
		if (!ServerInteraction.checkInternetConnection(context))
			return;

		if (adInfoList == null || adInfoList.size() == 0) {
			Log.d("advert", "com.ixretra.moreapp ad not available ...loading");
			new RequestMoreAppAd().execute(getRequestUrl());
			return;
		}

		Log.d("advert", "com.ixretra.moreapp ad available ...not loading");

	}

	String getRequestUrl() {
		String url = "http://ads.example/promotion/moreapp.php";
		String connectionmode = "wifi";

		if (!ServerInteraction.isConnectedToWIFI(context))
			connectionmode = "mobile";
		// Also records the mode in ServerInteraction, which InterstitialScreen later puts into the
		// store link's campaign parameter.
		ServerInteraction.connectionmode = connectionmode.equals("wifi") ? ServerInteraction.CONNECTION_WIFI : ServerInteraction.CONNECTION_MOBILE;

		return url + "?pkg_name=" + context.getPackageName()
				+ "&requestcount=" + 1 + "&" + "connectionmode="
				+ connectionmode + "&" + "version=" + Constants.VERSION + "&"
				+ "developerid=inhousepref";
	}

	public boolean isAdLoaded() {
		if (adInfoList != null && adInfoList.size() > 0)
			return true;

		return false;
	}

	public void show() {
		if (adInfoList != null && adInfoList.size() > 0) {
			Intent intent = new Intent(context, InterstitialScreen.class);
			context.startActivity(intent);
		} else {
			// No ad loaded yet
		}
	}

	private class RequestMoreAppAd extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {

			String json = ServerInteraction.requestServer(context, url[0]);
			Log.d("advert", "iconad json " + json);
			if (json == null)
				return false;
			// Replaces the cache. parse may return null, which load treats as not loaded and
			// retries.
			adInfoList = AdParser.parse(json);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("check", "adInfoList " + adInfoList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
