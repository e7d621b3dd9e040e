package com.ixretra.icon;

import android.graphics.Bitmap;

/**
 * The promoted app of the icon ad and its scaled icon.
 */
public class IconAdInfo {
    private final String pkg_name;
    private Bitmap icon;

    /**
     * The icon is null until setIcon is called, so a reader must check for null before drawing it.
     */
    public IconAdInfo(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
