/*
 * Turns JSON array text from the ad server into a list of SmartBannerInfo. Each element goes
 * through parseAdInfo, which uses parseImage for the two images. An element missing a required
 * field is dropped instead of failing the whole parse. If the array itself cannot be read, the
 * method returns the entries parsed so far, or null if there are none.
 */
package com.ixretra.smartbanner;

import android.util.Log;

import com.ixretra.moreapp.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartBannerAdParser {
	/**
	 * Parse JSON array of ads and return list of information
	 * 
	 * @param jsonStr
	 * @return SmartBannerInfo list
	 */
	public static ArrayList<SmartBannerInfo> parse(String jsonStr) {
		if (jsonStr == null)
			return null;

		ArrayList<SmartBannerInfo> adInfoList = new ArrayList<SmartBannerInfo>();
		JSONArray jsonArray = null;

		try {
			jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// For example, three elements where the second lacks "cta_text" give a list of
				// two.
				SmartBannerInfo info = parseAdInfo(obj);
				if (info != null)
					adInfoList.add(info);
				Log.d("check", "app name: "+i+" "+(info != null ? info.getApp_name() : null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An error part way through, such as an element that is not an object, keeps the
			// entries read before it.
			if (adInfoList.size() > 0)
				return adInfoList;
			else
				return null;
		}
		return adInfoList;
	}

	/**
	 * Parse SmartBannerInfo from JSON object
	 * 
	 * @param obj
	 * @return SmartBannerInfo
	 */
	private static SmartBannerInfo parseAdInfo(JSONObject obj) {
		SmartBannerInfo info = new SmartBannerInfo();
		try {
			info.setPkg_name(obj.getString("pkg_name"));
			info.setApp_name(obj.getString("app_name"));
			info.setCta_text(obj.getString("cta_text"));
			// A missing fg_image or icon_image key makes get throw, so the entry is dropped. An
			// image present but lacking url, width or height is stored as null instead.
			info.setFeatureInfo(parseImage((JSONObject)obj.get("fg_image")));
			info.setIconInfo(parseImage((JSONObject)obj.get("icon_image")));
			info.setDescription(obj.getString("app_desc"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}
	static AdInfo.ImageInfo parseImage(JSONObject obj)
	{
		AdInfo.ImageInfo imageInfo = new AdInfo.ImageInfo();
		try {
			imageInfo.url = obj.getString("url");
			imageInfo.width = obj.getInt("width");
			imageInfo.height = obj.getInt("height");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return imageInfo;
	}
}
