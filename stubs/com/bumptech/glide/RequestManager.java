// Stand-in for Glide 4 (com.bumptech.glide.RequestManager): holds default options for its loads.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private final Context context;
    private final RequestOptions defaults = new RequestOptions();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaults.apply(options);
        return this;
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model, new RequestOptions().apply(defaults));
    }
}
