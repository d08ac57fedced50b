/* Stand-in for Facebook's ad SDK, not rebuilt: only the members this app calls. */
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_120(120);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }
}
