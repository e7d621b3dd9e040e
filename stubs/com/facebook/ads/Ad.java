// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: any ad handed to a listener.
package com.facebook.ads;

public interface Ad {
}
