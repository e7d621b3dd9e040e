/*
 * Loads a list of promoted apps once and caches it in a static field shared by the whole process.
 * load either reports the cached list to the listener at once or fetches JSON in a background
 * task. That task parses the JSON with IconGroupAdParser, drops apps already installed, and then
 * tells the listener whether any apps are left. The singleton keeps the context from its first
 * getInstance call.
 */
package com.ixretra.icongroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;

public class IconGroup {
    Context context;
    AdListener adListener;

    private static IconGroup iconGroup;
    private static ArrayList<AdInfo> adInfoList;

    private IconGroup(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static IconGroup getInstance(Context context) {
        if (iconGroup == null)
            iconGroup = new IconGroup(context);
        return iconGroup;
    }

    public void setListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Does nothing without a connection, not even calling the listener. A non-empty cached list is
     * reported as loaded without making a request.
     */
    public void load() {
        if (!ServerInteraction.checkInternetConnection(context))
            return;

        if (adInfoList == null || adInfoList.size() == 0) {
            Log.d("advert", "com.ixretra.icongroup ad not available ...loading");
            String url = "http://adserver.example/promotion/icongroup.php";

            new RequestIconGroupAd().execute(url);
        } else {
            if (adListener != null)
                adListener.onLoaded();
            Log.d("advert", "com.ixretra.icongroup ad available ...not loading " + adInfoList.size());
        }
    }

    private void redirectToMarket(AdInfo adInfo) {
        Uri uri = Uri.parse("market://details?id=" + adInfo.getPkg_name()
                + "&referrer=utm_source%3Dicongroup%26utm_medium%3Dappredirect%26utm_term%3D"
                + context.getPackageName()
                + "%26utm_content%3Dinhouse%26utm_campaign%3D"
                + ServerInteraction.connectionmode);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static ArrayList<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    /**
     * Replaces the shared cache; setting null or an empty list makes the next load fetch again.
     */
    public static void setAdInfoList(ArrayList<AdInfo> adInfoList) {
        IconGroup.adInfoList = adInfoList;
    }

    public interface AdListener {
        void onLoaded();
        void onError();
    }

    private class RequestIconGroupAd extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            final String json = ServerInteraction.requestServer(context,
                    params[0]);
            Log.d("advert", "icongroup json " + json);
            if (json == null)
                return false;

            try {

                adInfoList = IconGroupAdParser.parse(json);
                removeAppAlreadyDownloaded(adInfoList);

            } catch (Exception e) {
                e.printStackTrace();
                // the list is left unset, so onPostExecute reports the error once, on the main thread
            }

            return true;
        }

        /**
         * The task's result is not consulted. The listener hears onLoaded when a non-empty list
         * exists and onError otherwise, including when the server returned nothing.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (adListener != null) {
                    if (adInfoList != null && adInfoList.size() > 0)
                        adListener.onLoaded();
                    else
                        adListener.onError();
                }
                Log.d("check", "adInfoList " + adInfoList);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Collects matches first and removes them afterwards, since removing inside the for-each would
     * throw ConcurrentModificationException. It works on the list in place, which here is the
     * shared adInfoList.
     */
    void removeAppAlreadyDownloaded(ArrayList<AdInfo> list) {
        ArrayList<AdInfo> toRemove = new ArrayList<AdInfo>();

        for (AdInfo adInfo : list) {
            Log.d("check", "icongroup removeAppAlreadyDownloaded " + adInfo.getPkg_name());
            if (Constants.appInstalledOrNot(context, adInfo.getPkg_name()))
                toRemove.add(adInfo);
        }

        for (AdInfo adInfo : toRemove) {
            Log.e("check", "icongroup app removed " + adInfo.getPkg_name());
            list.remove(adInfo);
        }
        return;
    }
    String getIconRequestUrl(Context context) {
        ServerInteraction.isConnectedToWIFI(context);

        return "http://adserver.example/promotion/smartbanner.php";

    }

    void setMaskOveraly(Bitmap mask, Bitmap overlay) {

    }
}
