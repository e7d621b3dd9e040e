package com.ixretra.smartbanner;

import com.ixretra.moreapp.AdInfo;

/**
 * A promoted app shown as a smart banner: an AdInfo with a description.
 */
public class SmartBannerInfo extends AdInfo {
    private String description;

    /**
     * The description is kept with the inherited AdInfo fields, and this class exposes no getter
     * for it.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
