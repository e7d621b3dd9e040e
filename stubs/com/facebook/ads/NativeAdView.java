// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdView: render() builds a plain
// template (title, body, cover, call to action) of the type's height in the given colours.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300), HEIGHT_400(400);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(attributes.backgroundColor);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (type.height * density)));
        TextView title = new TextView(context);
        title.setText(ad.getAdTitle());
        title.setTextColor(attributes.titleTextColor);
        view.addView(title);
        TextView body = new TextView(context);
        body.setText(ad.getAdBody());
        body.setTextColor(attributes.descriptionTextColor);
        view.addView(body);
        // This MediaView only paints the cover bitmap as its background, while the SDK's MediaView
        // can also play video ads.
        MediaView media = new MediaView(context);
        media.setNativeAd(ad);
        view.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button action = new Button(context);
        action.setText(ad.getAdCallToAction());
        action.setTextColor(attributes.buttonTextColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(attributes.buttonColor);
        shape.setStroke((int) density, attributes.buttonBorderColor);
        action.setBackground(shape);
        view.addView(action);
        ad.registerViewForInteraction(view);
        return view;
    }
}
