// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: a banner size in dp
// (SMART_BANNER: full width, automatic height).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Width and height are dropped here; the library's AdSize keeps them.
     */
    public AdSize(int width, int height) {
    }
}
