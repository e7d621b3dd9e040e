/*
 * Plain data holder for one promoted app, filled through its setters and read through its getters.
 * The feature image and the icon share the ImageInfo shape.
 */
package com.ixretra.moreapp;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * One promoted app: package, name, call to action, feature image and icon.
 */
public class AdInfo {
    private String pkg_name;
    private String app_name;
    private String cta_text;
    private ImageInfo featureInfo;
    private ImageInfo iconInfo;

    /**
     * url, width and height describe one image. imageRef holds its bitmap only weakly, so the
     * bitmap may be collected and imageRef.get() can return null, and a reader must be ready to
     * load it again.
     */
    public static class ImageInfo {
        public String url;
        public int width;
        public int height;
        public WeakReference<Bitmap> imageRef;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getCta_text() {
        return cta_text;
    }

    public void setCta_text(String cta_text) {
        this.cta_text = cta_text;
    }

    public ImageInfo getFeatureInfo() {
        return featureInfo;
    }

    public void setFeatureInfo(ImageInfo featureInfo) {
        this.featureInfo = featureInfo;
    }

    public ImageInfo getIconInfo() {
        return iconInfo;
    }

    public void setIconInfo(ImageInfo iconInfo) {
        this.iconInfo = iconInfo;
    }
}
