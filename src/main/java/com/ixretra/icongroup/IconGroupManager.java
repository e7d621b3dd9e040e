/*
 * Binds ads to icon slots. Slots are registered with addIconGroup, loadAdInfo assigns ads from a
 * list to them, and inflate fills each bound slot's icon and name views and makes them open the
 * app's market page. Each filled view carries its AdInfo as its tag for the shared click listener.
 */
package com.ixretra.icongroup;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixretra.moreapp.AdInfo;
import com.ixretra.util.ServerInteraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IconGroupManager {
    /**
     * Maps each slot to its ad, with a null value marking a slot that has no ad. Being a HashMap,
     * it visits slots in hash order, not in the order they were added.
     */
    private HashMap<IconViewGroup, AdInfo> binder = new HashMap<IconViewGroup, AdInfo>();
    public void addIconGroup(IconViewGroup iconViewGroup) {
        binder.put(iconViewGroup, null);
    }
    public void loadAdInfo(ArrayList<AdInfo> adInfoList) {
        Set<IconViewGroup> slots = binder.keySet();
        Iterator<IconViewGroup> itr = slots.iterator();

        Log.d("advert", "loadAdInfo adInfos " + slots.size());
        // Stops at whichever runs out first, ads or slots. With 3 ads and 5 slots, two slots keep
        // their previous value, which is null if they were never filled.
        for (int i = 0; i<adInfoList.size() & itr.hasNext(); i++) {
            binder.put(itr.next(), adInfoList.get(i));
        }
    }
    public void inflate() {
        Set<IconViewGroup> views = binder.keySet();
        Iterator<IconViewGroup> itr = views.iterator();
        int i = 0;
        while (itr.hasNext()) {
            i++;

            IconViewGroup view = itr.next();
            // a slot left without an ad (fewer ads than slots) is skipped
            if (binder.get(view) == null)
                continue;
            IconView iconView = view.getAdvertView();


            if (iconView != null) {
                Log.d("advert", iconView + " " + binder.get(view).getIconInfo());
                iconView.setImage(binder.get(view).getIconInfo());
                iconView.setTag(binder.get(view));
                iconView.setOnClickListener(clickListener);
            }


            TextView tv = view.getAppNameView();
            Log.d("advert", "Count " + i + " iv " + iconView + " tv  " + tv);
            if (tv != null) {
                tv.setText(binder.get(view).getApp_name());
                tv.setTag(binder.get(view));
                tv.setOnClickListener(clickListener);
            }

        }

    }
    /**
     * Reads the ad from the clicked view's tag, set in inflate, and opens its market page with a
     * referrer naming this app and the current connection mode. Views without a tag are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           AdInfo adInfo = (AdInfo) view.getTag();
            if (adInfo != null) {
                Uri uri = Uri.parse("market://details?id=" + adInfo.getPkg_name()
                        + "&referrer=utm_source%3Dicongroup%26utm_medium%3Dappredirect%26utm_term%3D"
                        + view.getContext().getPackageName()
                        + "%26utm_content%3Dinhouse%26utm_campaign%3D"
                        + ServerInteraction.connectionmode);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
            }

        }
    };
}
