/*
 * Turns the server's JSON array of app entries into AdInfo objects, each with a package name, app
 * name, call-to-action text and an icon image description.
 */
package com.ixretra.icongroup;

import android.util.Log;

import com.ixretra.moreapp.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconGroupAdParser {
    /**
     * Null input gives null, and an entry missing a required field is skipped rather than failing
     * the whole parse. If the array itself cannot be read, the entries already parsed are
     * returned, or null if there are none. A valid empty array gives an empty list.
     */
    public static ArrayList<AdInfo> parse(String json) {
        if (json == null)
            return null;
        ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                AdInfo adInfo = parseAdInfo(jsonArray.getJSONObject(i));
                if (adInfo != null) {
                    adInfoList.add(adInfo);
                    Log.d("advert", "Icongroup app name: " + i + " " + adInfo.getApp_name());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (adInfoList.size() > 0)
                return adInfoList;
            else
                return null;
        }
        return adInfoList;
    }

    private static AdInfo parseAdInfo(JSONObject jsonObject) {
        AdInfo adInfo = new AdInfo();
        try {
            adInfo.setPkg_name(jsonObject.getString("pkg_name"));
            adInfo.setApp_name(jsonObject.getString("app_name"));
            adInfo.setCta_text(jsonObject.getString("cta_text"));
            adInfo.setIconInfo(parseImage((JSONObject) jsonObject.get("icon_image")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return adInfo;
    }
    /**
     * Returns null when url, width or height is missing, and parseAdInfo still keeps the entry
     * with that null icon info.
     */
    static AdInfo.ImageInfo parseImage(JSONObject jsonObject) {
        AdInfo.ImageInfo imageInfo = new AdInfo.ImageInfo();
        try {
            imageInfo.url = jsonObject.getString("url");
            imageInfo.width = jsonObject.getInt("width");
            imageInfo.height = jsonObject.getInt("height");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return imageInfo;
    }

}
