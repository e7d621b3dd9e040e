// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner; only a field's type.
package com.google.android.gms.ads;

public class AdView {
}
