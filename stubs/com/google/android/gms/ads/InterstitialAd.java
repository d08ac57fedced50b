/* Stand-in for Google's ad SDK, not rebuilt: only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** A load makes the ad ready; show() displays nothing, uses the ad up and reports it closed. */
public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
