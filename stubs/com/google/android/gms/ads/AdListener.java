/* Stand-in for Google's ad SDK, not rebuilt: only the members this app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
