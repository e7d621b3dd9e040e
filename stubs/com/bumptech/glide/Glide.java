// Stand-in for Glide 4 (com.bumptech.glide.Glide): the entry point, handing out request managers.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /**
     * A new manager on each call, so earlier defaults are lost; Glide reuses one.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
