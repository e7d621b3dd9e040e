/*
 * Receives the install-referrer broadcast, parses its URL-encoded referrer string into key/value
 * pairs, and keeps the five UTM parameters in a private SharedPreferences file. After storing
 * them, it starts ReferrelService, which reads them back through retrieveReferralParams and
 * reports them. EXPECTED_PARAMETERS is the one list of keys that both the store and the retrieve
 * side loop over, so a key missing from it is neither saved nor sent.
 */
package com.ixretra.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferralReceiver extends BroadcastReceiver 
{
    public static final String TAG = "advertiserSDK";

    /**
     * SharedPreferences file that the storage and retrieval methods share; both must use the same
     * name for the service to find what the receiver stored.
     */
    private static final String PREFS_FILE_NAME = "information";

    public static final String[] EXPECTED_PARAMETERS = new String[] {
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_campaign"
    };

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Log.d(TAG, "ReferralReceiver onReceive()");
        // A bundle that cannot be read makes the receiver return at once, before any parsing or
        // storage.
        try {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // Touches the extras so that a malformed bundle fails here
                extras.containsKey(null);
            }
        } catch(Exception oException) {
            return;
        }
        String sRefParam = null;
        try {
            Map<String, String> oReferrerMap = new HashMap<String, String>();
            // A broadcast with no action throws here and ends in the outer catch, which only
            // prints the stack trace.
            if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

                sRefParam = intent.getStringExtra("referrer");
                if (sRefParam != null && sRefParam.length() != 0) {
                    Log.d(TAG, "Referrer " + sRefParam);
                    try {
                        // The whole string is decoded before splitting, so
                        // "utm_source%3Dads%26utm_medium%3Dcpc" becomes
                        // "utm_source=ads&utm_medium=cpc" and yields two pairs.
                        String referrer = URLDecoder.decode(sRefParam, "UTF-8");
                        String[] pairs = referrer.split("&");
                        for (String pair : pairs) {
                            String[] keyValue = pair.split("=");
                            // a parameter without a value ("gclid", "utm_medium=") is skipped
                            if (keyValue.length > 1)
                                oReferrerMap.put(keyValue[0], keyValue[1]);
                        }
                        // Only the UTM keys from the map are stored; the service is started only
                        // after this commit has returned.
                        storeReferralParams(context, oReferrerMap);
                    } catch (UnsupportedEncodingException oException) {
                        return;
                    }
                    Intent serviceIntent = new Intent(context,ReferrelService.class);
                    context.startService(serviceIntent);

                } else {
                    Log.d(TAG,"Referrer contains nothing");
                }
            }
            else {
                Log.d(TAG,"Not com.android.vending.INSTALL_REFERRER");
            }
        } catch(Exception o) {
            o.printStackTrace();
        }
    }

    /**
     * Writes each expected key that has a value in the map and leaves every other stored key
     * untouched, so a referrer lacking utm_term keeps any utm_term saved earlier; commit writes
     * synchronously before returning.
     */
    public static void storeReferralParams(Context context, Map<String, String> oReferrerMap) {

        // Prepare storage
        SharedPreferences oSharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor oEditor = oSharedPreferences.edit();

        // Store parameters if present
        for(String sParamKey : EXPECTED_PARAMETERS) {
            String sParamValue = oReferrerMap.get(sParamKey);
            if(sParamValue != null)
                oEditor.putString(sParamKey, sParamValue);
        }

        // Apply edits
        oEditor.commit();
    }

    /**
     * Returns only the expected keys that have a stored value, so the map is empty when nothing
     * was ever saved.
     */
    public static Map<String, String> retrieveReferralParams(Context context) {
        Map<String, String> oReferralParams = new HashMap<String, String>();
        // Prepare storage
        SharedPreferences oSharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Retrieve parameter list
        for(String sParamKey : EXPECTED_PARAMETERS) {
            String sParamValue = oSharedPreferences.getString(sParamKey, null);
            if(sParamValue != null)
                oReferralParams.put(sParamKey, sParamValue);
        }
        // Return 
        return oReferralParams;
    }
}
