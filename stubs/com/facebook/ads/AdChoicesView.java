// Stand-in for Facebook Audience Network's com.facebook.ads.AdChoicesView: a plain "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {
    /**
     * Taps do nothing here, unlike the SDK's view, which opens AdChoices information.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        label.setTextColor(Color.WHITE);
        addView(label);
    }
}
