/*
 * Sends the stored referral parameters to a fixed server and keeps retrying until the server
 * answers with "success". Each start runs sendInfo on a background AsyncTask; a true result
 * cancels the retry alarm and stops the service, while a false one sets a repeating alarm that
 * restarts this same service. Every restart passes through onStartCommand again, so the upload
 * repeats roughly every 15 minutes until it succeeds.
 */
package com.ixretra.advertiser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReferrelService extends Service
{
	final String URL = "http://referrals.example/adnetwork/downloads.php";
	/**
	 * 15 minutes in milliseconds (900000), used both as the first delay and as the repeat
	 * interval.
	 */
	private static final long ALARM_DELAY = 15 * 60 * 1000;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(ReferralReceiver.TAG,"onStartCommand called!!");

		new SendToServer().execute();

		// START_STICKY asks the system to recreate the service if it is killed, so the pending
		// upload is attempted again.
		return START_STICKY;
	}

	public boolean sendInfo()
	{
		// With no connected network, the method returns false and the caller sets the retry alarm.
		if(!checkInternetConnection()){
			return false;
		}

		Map<String, String> referrerMap = ReferralReceiver.retrieveReferralParams(ReferrelService.this);

		ArrayList<NameValuePair> paraNameValuePairs = new ArrayList<NameValuePair>();
		// package_name always comes first and is added without URL encoding, unlike the UTM values
		// below.
		paraNameValuePairs.add(new BasicNameValuePair("package_name", getPackageName()));


		for(String expectedKey : ReferralReceiver.EXPECTED_PARAMETERS) {
			String value = referrerMap.get(expectedKey);
			if (value != null) {
				Log.d(ReferralReceiver.TAG, "Parameters " + expectedKey + " " + value);
				try {
					paraNameValuePairs.add(new BasicNameValuePair(expectedKey, URLEncoder.encode(value, "UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		HttpClient client = new DefaultHttpClient();
		// For example, pairs package_name=com.x and utm_source=ads give
		// URL?package_name=com.x&utm_source=ads.
		String requestUrl = getUrl(paraNameValuePairs);
		Log.d(ReferralReceiver.TAG,"Request url "+requestUrl);
		// The parameters travel in the query string; the POST carries no body.
		HttpPost httppost = new HttpPost(requestUrl);
		try
		{
			HttpResponse response = client.execute(httppost);
			String reponse = EntityUtils.toString(response.getEntity());
			Log.i(ReferralReceiver.TAG,"reponse : "+reponse);
			// Any body containing lowercase "success" counts; a body of "SUCCESS" passes only
			// because it equals the word ignoring case.
			if(reponse.equalsIgnoreCase("success")|| reponse.contains("success"))
			{
				return true;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reached on an HTTP error, on an exception, or when the body lacks "success", which all
		// lead to a retry.
		return false;
	}

	/**
	 * Joins the pairs in list order with "&" and relies on each pair's toString giving
	 * "name=value".
	 */
	String getUrl(ArrayList<NameValuePair> list)
	{
		String url = URL + "?";
		for(int i=0;i<list.size();i++)
		{
			url +=String.valueOf(list.get(i));
			if(i<list.size()-1)
			{
				url += "&";
			}
			Log.i("leadad","Parameters "+String.valueOf(list.get(i)));
		}
		return url;
	}

	private boolean checkInternetConnection()
	{
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// Requires an active network that is both available and connected.
		if(conMgr.getActiveNetworkInfo()!=null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()){
			return true;
		}
		return false;
	}
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	/**
	 * Uses the same intent target and request code 100 as setAlarm, so the two methods refer to
	 * the same alarm.
	 */
	private void stopAlarm()
	{
		Log.d(ReferralReceiver.TAG, "alarm canceled");
		Intent alarmIntent = new Intent(ReferrelService.this, ReferrelService.class);
		PendingIntent pending = PendingIntent.getService(this, 100, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
	}

	private void setAlarm(){

		Log.d(ReferralReceiver.TAG, "alarm set");

		Intent alarmIntent = new Intent(ReferrelService.this, ReferrelService.class);
		PendingIntent pending = PendingIntent.getService(this,100,alarmIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP lets the alarm wake the device, and the inexact repeat lets the system batch
		// it near each 15-minute mark.
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_DELAY, ALARM_DELAY, pending);
	}

	@Override
	public void onDestroy() {
		Log.d(ReferralReceiver.TAG, "service destroyed");
		super.onDestroy();
	}

	private class SendToServer extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Log.i(ReferralReceiver.TAG,"SendToServer doInBackground");
			return sendInfo();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(ReferralReceiver.TAG,"SendToServer "+result);

			if(result){
				// cancel alarm
				stopAlarm();
				// stop service
				stopSelf();
			}else {
				// set alarm
				setAlarm();
			}
			super.onPostExecute(result);
		}
	}
}
