package pearl.cube.wallpaper;

/**
 * Ad unit ids and the switch for the AdMob interstitial.
 */
public class arrowconst {

    public static final String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_AD_PLACEMENT_ID";
    public static final String INTERSTITIAL_AD_PUB_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static boolean isActive_adMob = true;
}
