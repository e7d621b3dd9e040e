/*
 * Holds app-wide constants: preference names, ad server endpoints and the log tag. Its static
 * helpers check whether a package is installed, open a URL in a viewing activity, and save or load
 * bitmaps in an app-private directory. saveToInternalSorage, loadImageFromStorage and getFile use
 * the same naming rule: a directory from getDir plus the file name with ".jpg" appended. A file
 * written with a given dirname and filename can therefore be read back with the same pair.
 */
package com.ixretra.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constants {
	public static final String PREF_MOREAPP = "com.ixretra.moreapp";
	public static final String PREF_INHOUSE = "inhousepref";
	public static final String PREF_INTERSTITIAL = "interstitial";
	public static final String PREF_ICON = "iconpref";
	/**
	 * SmartBanner posts to this endpoint through ServerInteraction.requestServer and parses the
	 * reply as a JSON array.
	 */
	public static final String AD_SMARTBANNER_REQUEST_URL = "http://adserver.example/promotion/smartbanner.php";
	public static final String AD_MOREAPP_REQUEST_URL = "http://adserver.example/promotion/moreapp.php";
	public static final String AD_BANNER_REQUEST_URL = "http://adserver.example/promotion/banner.php";
	public static final String AD_PAGER_REQUEST_URL = "http://adserver.example/promotion/pagerad.php";
	public static final String AD_ICON_REQUEST_URL = "http://adserver.example/promotion/iconad.php";
	public static final String AD_ICONGROUP_REQUEST_URL = "http://adserver.example/promotion/icongroup.php";

	/**
	 * Matches the "advert" literal used as the log tag in the smartbanner classes.
	 */
	public final static String Tag = "advert";
	public static final String VERSION = "5.0";
	public static final String FILE_DIR = "interstitial";

	/**
	 * The argument is used as a package name; getPackageInfo throwing NameNotFoundException means
	 * the package is not installed.
	 */
	public static boolean appInstalledOrNot(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	static void showPrivacyPolicy(Context context, String url) {
		Uri uri = Uri.parse(url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static String saveToInternalSorage(Context context,
			Bitmap bitmapImage, String dirname, String filename) {
		ContextWrapper cw = new ContextWrapper(context);
		// path to /data/data/yourapp/app_dirname
		File directory = cw.getDir(dirname, Context.MODE_PRIVATE);
		File mypath = new File(directory, filename + ".jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directory.getAbsolutePath();
	}

	public static Bitmap loadImageFromStorage(Context context, String path,
			String filename) {
		ContextWrapper cw = new ContextWrapper(context);
		// path to /data/data/yourapp/app_path
		File directory = cw.getDir(path, Context.MODE_PRIVATE);
		File mypath = new File(directory, filename + ".jpg");
		Bitmap b = null;
		try {
			FileInputStream fis = new FileInputStream(mypath);
			// Returns null if the file is missing (FileNotFoundException is an IOException) or if
			// decodeStream cannot decode it.
			b = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	public File getFile(Context context, String parent ,String childFile) {
		ContextWrapper cw = new ContextWrapper(context);
		// path to /data/data/yourapp/app_interstitial
		File directory = cw.getDir(FILE_DIR, Context.MODE_PRIVATE);
		
		return new File(directory, childFile+".jpg");
	}

}
