// Stand-in for Glide 4 (com.bumptech.glide.request.RequestOptions): placeholder, error drawable
// and the centre-inside fit of a load.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestOptions {
    private Drawable placeholder;
    private int placeholderId;
    private int errorId;
    private boolean centerInside;

    public static RequestOptions placeholderOf(int resourceId) {
        RequestOptions options = new RequestOptions();
        options.placeholderId = resourceId;
        return options;
    }

    public static RequestOptions placeholderOf(Drawable drawable) {
        RequestOptions options = new RequestOptions();
        options.placeholder = drawable;
        return options;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /** Quality of cached encodings; this stand-in keeps no disk cache, so it has no effect. */
    public RequestOptions encodeQuality(int quality) {
        return this;
    }

    public RequestOptions centerInside() {
        centerInside = true;
        return this;
    }

    /** Takes over the options set in {@code other}. */
    public RequestOptions apply(RequestOptions other) {
        if (other.placeholder != null || other.placeholderId != 0) {
            placeholder = other.placeholder;
            placeholderId = other.placeholderId;
        }
        if (other.errorId != 0) errorId = other.errorId;
        centerInside |= other.centerInside;
        return this;
    }

    public Drawable getPlaceholder(Context context) {
        return placeholder != null ? placeholder
                : placeholderId != 0 ? context.getDrawable(placeholderId) : null;
    }

    public Drawable getError(Context context) {
        return errorId != 0 ? context.getDrawable(errorId) : null;
    }

    public boolean isCenterInside() {
        return centerInside;
    }
}
