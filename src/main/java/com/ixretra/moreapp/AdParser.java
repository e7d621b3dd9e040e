/*
 * Turns a JSON array of ad entries into AdInfo objects. parse walks the array, parseAdInfo reads
 * the text fields of each entry, and parseImage reads each image's url, width and height. An entry
 * that lacks a top-level field is dropped instead of failing the whole list.
 */
package com.ixretra.moreapp;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {
	/*
	 * Json Structure
	 * 
	 * [{ "pkg_name":"...", "cta_text":"...", "app_name":"...",
	 * "fg_image":{"url":"...", "width":100,"height":100},
	 * "icon_image":{"url":"...", "width":50,"height":50} },{ }]
	 */
	public static ArrayList<AdInfo> parse(String json) {
		if (json == null)
			return null;

		ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
		try {
			JSONArray response = new JSONArray(json);
			for (int i = 0; i < response.length(); i++) {
				JSONObject object = response.getJSONObject(i);
				AdInfo info = parseAdInfo(object);
				if (null != info) {
					adList.add(info);
					Log.d("check", "app name: " + i + " " + info.getApp_name());
				}
			}
			// An array with no usable entries yields an empty list, not null.
			return adList;
		} catch (JSONException e) {
			e.printStackTrace();
			// A failure partway through, such as an element that is not an object, keeps the
			// entries read so far and returns null only if there are none.
			if (adList.size() > 0)
				return adList;
			else
				return null;
		}
	}

	private static AdInfo parseAdInfo(JSONObject object) {
		AdInfo info = new AdInfo();
		try {
			info.setPkg_name(object.getString("pkg_name"));
			info.setApp_name(object.getString("app_name"));
			info.setCta_text(object.getString("cta_text"));
			info.setFeatureInfo(parseImage((JSONObject) object.get("fg_image")));
			info.setIconInfo(parseImage((JSONObject) object.get("icon_image")));
		}

		catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	/**
	 * Returns null if url, width or height is absent; parseAdInfo then stores that null instead of
	 * dropping the entry.
	 */
	static AdInfo.ImageInfo parseImage(JSONObject object) {
		AdInfo.ImageInfo info = new AdInfo.ImageInfo();
		try {
			info.url = object.getString("url");
			info.width = object.getInt("width");
			info.height = object.getInt("height");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

}
