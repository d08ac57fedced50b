package pearl.cube.wallpaper.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, loaded from its assets.
 */
public class CommonUtility {

    /** The bold face used for titles. */
    public static Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
    }

    /** The regular face used for labels. */
    public static Typeface getAppTypeface1(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }
}
