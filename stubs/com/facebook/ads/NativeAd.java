/* Stand-in for Facebook's ad SDK, not rebuilt: only the members this app calls. */
package com.facebook.ads;

public class NativeAd {

    public enum MediaCacheFlag {
        ALL
    }
}
