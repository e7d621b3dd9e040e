/*
 * Shows one promoted app icon in a given ImageView. The constructor fetches ad JSON from the
 * server in a background task, downloads and scales the icon, and stores it in the static
 * iconadInfo so later instances can show it without waiting. setIconAd puts the bitmap in the view
 * with a pulsing alpha animation and a click handler that opens the app's market page and requests
 * the next ad. The static requestCount and the AdPreferences flags decide when a fresh ad is
 * requested.
 */
package com.ixretra.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixretra.util.AdPreferences;
import com.ixretra.util.Constants;
import com.ixretra.util.ServerInteraction;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class IconAd {
    /**
     * Shared by every instance and sent with each request. loadNewAd increments it, so it counts
     * the ads asked for since the class was loaded.
     */
    private static int requestCount = 1;
    /**
     * Last ad that was fully downloaded, shared across instances; only a completed task replaces
     * it.
     */
    public static IconAdInfo iconadInfo;
    private Context context;
    private ImageView iconview;
    Animation mAnimation;
    /**
     * Target size in pixels for the icon's longer side: one sixth of the display's shorter side,
     * so a 1080x1920 display gives 180.
     */
    private int iconsize;
    private String developerid;

    public IconAd(Context context, String developerid, ImageView iconview) {
        this.context = context;
        this.developerid = developerid;
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        iconsize = Math.min(width, height)/6;

        // Without a connection the constructor stops before iconview is stored, so setIconAd and
        // setVisible do nothing later.
        if (!ServerInteraction.checkInternetConnection(context))
            return;

        this.iconview = iconview;
        // A cached ad is shown at once. A new request is made only if AdPreferences says one is
        // due, and its result replaces the shown icon when it arrives.
        if (iconadInfo == null) {
            Log.d("advert", "com.ixretra.icon ad not available ...new to load");
            String url = getIconRequestUrl();
            new RequestIconAd().execute(url);
        } else {
            Log.d("advert", "com.ixretra.icon ad is already loaded ...need to set only");
            setIconAd();
            if (AdPreferences.needIconAd(context)) {
                String url = getIconRequestUrl();
                new RequestIconAd().execute(url);
            }
        }

    }

    /**
     * Besides building the request URL, this records the connection type in
     * ServerInteraction.connectionmode, which the click handlers later send as the campaign in the
     * market referrer.
     */
    String getIconRequestUrl() {
        boolean connectedToWIFI = ServerInteraction
                .isConnectedToWIFI(context);
        String connectionmode = "mobile";
        if (connectedToWIFI) {
            connectionmode = "wifi";
        }
        ServerInteraction.connectionmode = connectedToWIFI ? ServerInteraction.CONNECTION_WIFI : ServerInteraction.CONNECTION_MOBILE;
        return "http://adserver.example/promotion/iconad.php?pkg_name=" +
                context.getPackageName() + "&requestcount=" + requestCount
                + "&connectionmode=" + connectionmode
                + "&version=5.0&developerid=" + developerid;
    }

    void setIconAd() {
        if (iconview != null && iconadInfo != null) {
            Log.d("advert", "com.ixretra.icon width " + iconview.getWidth() +
                    " height " + iconview.getHeight());
            iconview.setBackgroundResource(0);
            iconview.setImageBitmap(iconadInfo.getIcon());
            // Fades between full and 75% opacity every 200 ms, reversing forever, so the icon
            // pulses until it is clicked or hidden.
            mAnimation = new AlphaAnimation(1, 0.75f);
            mAnimation.setDuration(200);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setRepeatMode(Animation.REVERSE);
            iconview.startAnimation(mAnimation);

            iconview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.clearAnimation();
                    // The referrer carries the source tag, this app's package as the term and the
                    // current connection mode as the campaign, all URL-encoded inside the referrer
                    // value.
                    Uri uri = Uri.parse("market://details?id=" + iconadInfo.getPkg_name()
                            +
                            "&referrer=utm_source%3Diconad%26utm_medium%3Dappredirect%26utm_term%3D"
                            + context.getPackageName()
                            + "%26utm_content%3Dinhouse%26utm_campaign%3D" + ServerInteraction.connectionmode
                    );
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);

                    // Each click also asks for the next ad, so a fresh one replaces the icon just
                    // opened once it loads.
                    loadNewAd();
                }
            });
        }
    }

    /**
     * Hiding clears the animation. Showing reattaches the stored pulse, which exists only after an
     * icon has been set.
     */
    public void setVisible(boolean visible) {
        if (iconview == null)
            return;
        if (visible) {
            iconview.setVisibility(View.VISIBLE);
            if (mAnimation != null) {
                iconview.setAnimation(mAnimation);
            }
        } else {
            iconview.clearAnimation();
            iconview.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the request, marks a new icon ad as wanted in AdPreferences, and starts the request.
     * onPostExecute clears that mark after a successful show.
     */
    void loadNewAd() {
        Log.d("advert", "loadingNewAd");
        requestCount++;
        AdPreferences.loadNewIconAd(context, true);

        String url = getIconRequestUrl();
        new RequestIconAd().execute(url);
    }

    /**
     * Runs the network fetch and the icon download off the main thread. It returns false when
     * there is no response or any exception occurs, which leaves the previous iconadInfo in place.
     */
    private class RequestIconAd extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            final String json = ServerInteraction.requestServer(context,
                    params[0]);
            Log.d("advert", "iconad json " + json);
            if (json == null)
                return false;

            try {
                JSONObject dataJsonObj = new JSONObject(json);
                String imageurl = dataJsonObj.getString("iconurl");
                URL imgUrl = new URL(imageurl);
                if (imageurl.equals(""))
                    return false;
                // the shared ad info is replaced only once the new icon is in hand
                IconAdInfo info = new IconAdInfo(dataJsonObj.getString("pkg_name"));
                float scalefactor;

                InputStream in = imgUrl.openConnection().getInputStream();
                Bitmap bmpIcon = BitmapFactory.decodeStream(in);
                in.close();
                int maxWidthHeight = Math.max(bmpIcon.getWidth(), bmpIcon.getHeight());
                // Scales so the longer side becomes iconsize. For example, a 512x256 icon with
                // iconsize 180 gives 180/512 = 0.3516, producing a 180x90 bitmap.
                scalefactor = iconsize / (float) maxWidthHeight;
                Log.d("advert", "com.ixretra.icon scalefactor " + scalefactor);


                bmpIcon = Bitmap.createScaledBitmap(bmpIcon, (int)(bmpIcon.getWidth() * scalefactor), (int)(bmpIcon.getHeight() * scalefactor), true);

                info.setIcon(bmpIcon);
                iconadInfo = info;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only a successful load updates the view.
            if (!result)
                return;
            try {
                setIconAd();
                AdPreferences.loadNewIconAd(context, false);
                // If the promoted app is already installed on this device, another ad is requested
                // straight away.
                if (Constants.appInstalledOrNot(context, IconAd.iconadInfo.getPkg_name()))
                    loadNewAd();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
