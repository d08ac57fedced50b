/* Stand-in for Facebook's ad SDK, not rebuilt: only the members this app calls. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A plain strip of the type's height with a visible "Ad" placeholder. */
public class NativeAdScrollView extends TextView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setHeight((int) (type.heightDp * context.getResources().getDisplayMetrics().density));
    }
}
