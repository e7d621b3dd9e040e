/*
 * Builds the exit confirmation dialog: Exit finishes the host activity and Cancel dismisses the
 * dialog. While it is open, a SmartBanner feature image and an icon grid load asynchronously into
 * the inflated layout. Each appears only when its listener's onLoaded runs, and an error leaves it
 * absent.
 */
package com.ixretra.moreapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.fbcustomnative.R;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.icongroup.IconGroupManager;
import com.ixretra.icongroup.IconView;
import com.ixretra.icongroup.IconViewGroup;
import com.ixretra.smartbanner.SmartBanner;

public class ExitDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.AdvertDialogTheme);

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflated without a parent because the AlertDialog supplies the container through
		// setView.
		final View v = inflater.inflate(R.layout.exitdialog, null);
		builder.setView(v)
				// Add action buttons
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						getActivity().finish();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ExitDialog.this.getDialog().cancel();
			}
		});

		final RelativeLayout adContainer = (RelativeLayout) v
				.findViewById(R.id.adContainer);
		final SmartBanner smartBanner = new SmartBanner(getActivity());
		Log.e("check", "smartBanner Loading");
		smartBanner.setListener(new SmartBanner.AdListener() {

			@Override
			public void onLoaded() {
				Log.e("advert",
						"smartBanner "
								+ SmartBanner.getSmartBannerInfoList().size());
				// Only the first banner entry is used. Its feature image size becomes the aspect
				// ratio of the new AdvertView, so the view's height follows the width the
				// container gives it.
				int width = SmartBanner.getSmartBannerInfoList().get(0)
						.getFeatureInfo().width;
				int height = SmartBanner.getSmartBannerInfoList().get(0)
						.getFeatureInfo().height;
				Log.e("advert",
						"smartBanner "
								+ SmartBanner.getSmartBannerInfoList().size()
								+ " W,H  " + width + " , " + height);
				final AdvertView smartBannerFeature = new AdvertView(
						getActivity(), width, height);
				adContainer.addView(smartBannerFeature);
				smartBanner
						.setSmartBannerFeature(
								smartBannerFeature,
								SmartBanner.getSmartBannerInfoList()
										.get(0));

			}

			@Override
			public void onError() {
				Log.e("check", "onError");
			}

		});
		smartBanner.load();
		
		IconGroup iconGroup = IconGroup.getInstance(getActivity());
		final IconGroupManager iconGroupManager = new IconGroupManager();
		final ViewGroup iconGroupView = (ViewGroup) v
				.findViewById(R.id.advert_icongroup);
		// Without this container the icon ads are never requested.
		if (iconGroupView != null) {
			// Each child is expected to be a ViewGroup holding an icongroup_iconview and an
			// icongroup_name; the pairs are registered in the manager in child order.
			for (int i = 0; i < iconGroupView.getChildCount(); i++) {
				Log.d("advert", "IconGroup Child " + i);
				ViewGroup group = (ViewGroup) iconGroupView.getChildAt(i);
				IconViewGroup icongroup = new IconViewGroup(
						(IconView) group.findViewById(R.id.icongroup_iconview),
						(TextView) group.findViewById(R.id.icongroup_name));
				iconGroupManager.addIconGroup(icongroup);
			}
			// Hidden until the ads arrive; onError leaves it hidden, so no empty slots are shown.
			iconGroupView.setVisibility(View.GONE);

			iconGroup.setListener(new IconGroup.AdListener() {

				@Override
				public void onLoaded() {
					Log.d("advert", "icongrooup onLoaded");
					// The shared ad list is handed to the manager first, and inflate then fills
					// the registered slots.
					iconGroupManager.loadAdInfo(IconGroup.getAdInfoList());
					iconGroupManager.inflate();
					iconGroupView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError() {
				}

			}); // end of listener

			iconGroup.load();

		}

		// Create the AlertDialog object and return it

		return builder.create();
	}

}
