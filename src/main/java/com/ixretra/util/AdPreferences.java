package com.ixretra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
	static boolean moreappRecieved;
	/**
	 * Opens an editor on the ad network preferences without writing anything
	 * @param context
	 * @param isMoreApp
	 */
	public  void moreappReceived(Context context, boolean isMoreApp){
		context.getSharedPreferences("adnetwork", Activity.MODE_PRIVATE).edit();
	}
	
	/**
	 * Shared preference for icon ad
	 * @param context
	 * @param loadnew
	 */
	public static void loadNewIconAd(Context context, boolean loadnew){
		SharedPreferences pref = context.getSharedPreferences("iconad", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("loadnew", loadnew);
		// commit writes synchronously and blocks the caller until the value is stored.
		editor.commit();
	}
	public static boolean needIconAd(Context context){
		// Defaults to true, so an icon ad is wanted until false has been stored.
		return context.getSharedPreferences("iconad", Activity.MODE_PRIVATE).getBoolean("loadnew", true);
	}
	
}
