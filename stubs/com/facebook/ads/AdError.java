// Stand-in for Facebook Audience Network's com.facebook.ads.AdError: why an ad failed to load.
package com.facebook.ads;

public class AdError {
    private String message;

    /**
     * Always null here; the real error carries a message.
     */
    public String getErrorMessage() {
        return message;
    }
}
