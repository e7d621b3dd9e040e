/*
 * A full-screen list of the promoted apps cached by InterstitialAD. Each row shows a feature
 * image, an icon, the app name and a call-to-action text. Tapping a row opens that app's store
 * page, and the close control finishes the activity. Images load through ImageLoader into
 * AdvertViews whose aspect ratios come from the ad's image sizes.
 */
package com.ixretra.moreapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.fbcustomnative.R;
import com.ixretra.lazyload.ImageDownloadOptions;
import com.ixretra.lazyload.ImageLoader;
import com.ixretra.util.ServerInteraction;

public class InterstitialScreen extends Activity {
	private ListView moreapplist;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was killed, the static ad list is gone: nothing to show.
		if (InterstitialAD.adInfoList == null) {
			finish();
			return;
		}
		setContentView(R.layout.moreapp_screen);
		moreapplist = (ListView) findViewById(R.id.moreapp_list);
		imageLoader = new ImageLoader(getApplicationContext(),
				new ImageDownloadOptions(), R.drawable.moreapp_load_bg);
		moreapplist.setAdapter(new MoreAppAdapter());
		moreapplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The package name comes from the tag that getView puts on the feature image, not
				// from the adapter, whose getItem returns null.
				String pkg_name = (String) view
						.findViewById(R.id.advert_fg).getTag();
				openPlayMarket(pkg_name);
			}
		});

		findViewById(R.id.moreapp_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// In landscape the list width is narrowed to the display height.
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			int min = Math.min(getResources().getDisplayMetrics().heightPixels,
					getResources().getDisplayMetrics().heightPixels);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreapplist
					.getLayoutParams();
			layoutParams.width = min;
		}

	}

	public int getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		int orientation;
		// The width and height of the default display decide the orientation: equal sides report
		// ORIENTATION_SQUARE, and 1280x720, for example, reports landscape.
		if (display.getWidth() == display.getHeight()) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (display.getWidth() < display.getHeight()) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	/**
	 * Rows are read straight from InterstitialAD's static list by position.
	 */
	class MoreAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// onCreate has finished the screen when no ad list is cached, so the list is set here.
			return InterstitialAD.adInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored as the view's tag, which skips the
			// findViewById lookups.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.moreapp_item, null);
				holder = new ViewHolder();
				holder.fg = (AdvertView) convertView.findViewById(R.id.advert_fg);
				holder.icon = (AdvertView) convertView.findViewById(R.id.advert_icon);
				holder.name = (TextView) convertView.findViewById(R.id.advert_name);
				holder.cta = (TextView) convertView
						.findViewById(R.id.advert_cta_text);
				convertView.setTag(holder);
			}
			// Cleared first so a recycled row does not keep the previous ad's images.
			holder.fg.setImageBitmap(null);
			holder.icon.setImageBitmap(null);
			imageLoader.displayImage(
					InterstitialAD.adInfoList.get(position)
							.getFeatureInfo().url, holder.fg);
			// The ratio is set on every row because recycled views keep whatever the last ad set.
			holder.fg.setmAspectRatioHeight(InterstitialAD.adInfoList
					.get(position).getFeatureInfo().height);
			holder.fg.setmAspectRatioWidth(InterstitialAD.adInfoList
					.get(position).getFeatureInfo().width);
			// This tag is what the item click listener reads as the package to open.
			holder.fg.setTag(InterstitialAD.adInfoList
					.get(position).getPkg_name());

			imageLoader.displayImage(
					InterstitialAD.adInfoList.get(position)
							.getIconInfo().url, holder.icon);
			holder.icon.setmAspectRatioHeight(InterstitialAD.adInfoList
					.get(position).getIconInfo().height);
			holder.icon.setmAspectRatioWidth(InterstitialAD.adInfoList
					.get(position).getIconInfo().width);

			Log.d("check",
					position
							+ " "
							+ InterstitialAD.adInfoList
									.get(position)
									.getIconInfo().url
							+ " "
							+ InterstitialAD.adInfoList
									.get(position)
									.getIconInfo().width
							+ " "
							+ InterstitialAD.adInfoList
									.get(position)
									.getIconInfo().height);
			holder.name
					.setText(InterstitialAD.adInfoList.get(position)
							.getApp_name());
			holder.cta.setText(InterstitialAD.adInfoList.get(position)
					.getCta_text());

			Log.d("check", "getView " + position + " name" + holder.cta.getText());
			return convertView;
		}

	}

	void openPlayMarket(String pkgname) {
		// Builds a store link for the package with a percent-encoded referrer. It carries moreapp
		// as the source, this app's package as the term, and the connection mode recorded by
		// InterstitialAD.getRequestUrl as the campaign.
		Uri uri = Uri
				.parse("market://details?id="
						+ pkgname
						+ "&referrer=utm_source%3Dmoreapp%26utm_medium%3Dappredirect%26utm_term%3D"
						+ getPackageName()
						+ "%26utm_content%3Dinhouse%26utm_campaign%3D"
						+ ServerInteraction.connectionmode);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		AdvertView fg;
		AdvertView icon;
		TextView name;
		TextView cta;
	}

}
