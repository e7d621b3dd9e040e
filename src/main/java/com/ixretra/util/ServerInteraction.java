/*
 * Network helpers used by the ad classes. They cover connectivity checks (any active network,
 * Wi-Fi only, or Wi-Fi or mobile) and two ways of fetching text. readTextFileContent reads a URL
 * line by line. requestServer sends a POST through Apache HttpClient with 5-second timeouts. Both
 * fetches check connectivity first and return null when offline. requestServer turns every failure
 * into null, so callers need only a null check. The public static connectionmode is appended to
 * store referrers by SmartBanner.
 */
package com.ixretra.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerInteraction {
	public static final int CONNECTION_DISCONNECTED = 0;
	public static final int CONNECTION_WIFI = 1;
	public static final int CONNECTION_MOBILE = 2;
	public static int connectionmode;
	public static boolean hasInternet(Activity activity) {
		boolean wifi = false;
		boolean mobile = false;

		ConnectivityManager connManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
		// Networks are matched by type name, ignoring case; the result is true if any Wi-Fi or
		// mobile network is connected.
		for (NetworkInfo net : networkInfo) {
			if (net.getTypeName().equalsIgnoreCase("WIFI")) {
				if (net.isConnected())
					wifi = true;
			}
			if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (net.isConnected())
					mobile = true;
			}
		}

		return wifi || mobile;
	}
	public static boolean isConnectedToWIFI(Context context){
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	
		if(mWifi.isConnected())
			return true;
		else
			return false;
	}
	public static String readTextFileContent(Context context,
			String fileUrl) {
		// Offline gives null, which callers can tell apart from the empty string returned when
		// nothing could be read.
		if (!checkInternetConnection(context))
			return null;

		URL urlObj = null;
		try {
			urlObj = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder();
		try {
			String s = "";
			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlObj.openStream()));
			// readLine strips line terminators, so each line gets '\n' back; for example "a\r\nb"
			// becomes "a\nb\n".
			while ((s = in.readLine()) != null) {
				builder.append(s);
				builder.append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + builder;
	}
	public static String requestServer(Context context, String url) {
		if (checkInternetConnection(context)) {
			HttpResponse response = null;
			HttpClient client = null;
			HttpEntity entity = null;

			client = new DefaultHttpClient();
			try {
				HttpPost post = new HttpPost(url);
				HttpParams params = client.getParams();

				// Both limits are 5000 ms: one for establishing the connection and one for waiting
				// on data from the socket.
				params.setIntParameter("http.connection.timeout", 5000);
				params.setIntParameter("http.socket.timeout", 5000);
				response = (BasicHttpResponse) client.execute(post);
				Log.d(Constants.Tag, "HTTP request url "+ post.getURI());
				entity = response.getEntity();
				// A response with no body gives null, the same as a failure.
				if (entity == null)
					return null;
				// EntityUtils.toString decodes with the charset from the Content-Type header, and
				// defaults to ISO-8859-1 when none is given.
				return EntityUtils.toString(entity);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		
	}
	public static boolean checkInternetConnection(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// if no network is available networkInfo will be null
			// otherwise check if we are connected
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
