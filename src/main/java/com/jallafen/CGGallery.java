/*
 * Fluent builder that stores gallery options as extras on an Intent for JallaFenGalleryActivity
 * and starts it for a result. init must come first because it creates the Intent the setters write
 * to.
 */
package com.jallafen;

import android.app.Activity;
import android.content.Intent;

public class CGGallery {
    /**
     * Static, so every init replaces it, and a builder from an earlier init then writes to the new
     * Intent.
     */
    private static Intent intent;
    public static final int REQUEST_CODE = 10101;
    Activity activity;

    private CGGallery(Activity gallery) {
        this.activity = gallery;
    }

    public static CGGallery init(Activity activity) {
        intent = new Intent(activity, JallaFenGalleryActivity.class);
        return new CGGallery(activity);
    }

    public CGGallery setTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    public CGGallery setPath(String path) {
        intent.putExtra("path", path);
        return this;
    }

    public CGGallery setSearchInputTextHint(String inputTextHint) {
        intent.putExtra("hint", inputTextHint);
        return this;
    }

    public CGGallery enableCameraOption(boolean show) {
        intent.putExtra("showCamera", show);
        return this;
    }

    public CGGallery enableWebSearch(boolean webSearch) {
        intent.putExtra("GoogleSearch", webSearch);
        return this;
    }

    public CGGallery setDefaultPage(CGGalleryPage pp) {
        // Stored as the enum ordinal, with LOCAL as 0 and WEB_SEARCH as 1, so reordering the
        // constants changes what the activity receives.
        intent.putExtra("CURRENT_ITEM",pp.ordinal());
        return this;
    }

    /**
     * Uses the requestCode passed in, not REQUEST_CODE; the caller matches it in onActivityResult.
     */
    public void startForResult(int requestCode) {
        this.activity.startActivityForResult(intent, requestCode);
    }

    public enum CGGalleryPage {
        LOCAL,WEB_SEARCH
    }

}
