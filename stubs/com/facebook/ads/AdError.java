// Stand-in for Facebook Audience Network's com.facebook.ads.AdError: why an ad failed to load.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
