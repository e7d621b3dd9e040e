package com.ixretra.icongroup;

import android.widget.TextView;

/**
 * One slot of an icon group: the icon view and the app-name view.
 */
public class IconViewGroup {
    private final IconView advertView;
    private final TextView appNameView;

    /**
     * Both views are fixed at construction, so a slot always pairs the same icon view with the
     * same name view.
     */
    public IconViewGroup(IconView advertView, TextView appNameView) {
        this.advertView = advertView;
        this.appNameView = appNameView;
    }

    public IconView getAdvertView() {
        return advertView;
    }

    public TextView getAppNameView() {
        return appNameView;
    }
}
