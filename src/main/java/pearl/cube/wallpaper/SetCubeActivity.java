/*
 * Shows a screen where the user picks an image mode (single or multiple) and a cube style (solid
 * or transparent), and shows a row of native ads. Both choices are stored as ints in the default
 * shared preferences under CHK_Image and CHK_Solid. onCreate starts loading ads, binds the four
 * toggle images and paints them from the stored values. Each toggle's click handler repaints its
 * pair and commits the new value. When the ad manager reports loaded ads, onAdsLoaded puts a fresh
 * ad scroll view into hscrollContainer.
 */
package pearl.cube.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.List;

import pearl.cube.wallpaper.util.CommonUtility;

public class SetCubeActivity extends Activity implements NativeAdsManager.Listener {

    TextView txtHeader, txtNoOfImage, txtTypeCube;
    ImageView slider1, slider2, slider3, slider4;
    Button btncube;
    Context context;
    SharedPreferences sharedPrefs;

    /**
     * Supplies the ads that onAdsLoaded hands to the NativeAdScrollView; it is created and starts
     * loading in onCreate.
     */
    private NativeAdsManager manager;
    private LayoutInflater inflater;
    private NativeAdScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setcube_activity);

        // Requests five native ads for the placement id held in arrowconst. The listener is set
        // before loading so that this activity receives onAdsLoaded and onAdError.
        manager = new NativeAdsManager(this, arrowconst.FB_NATIVE_AD_PUB_ID, 5);
        manager.setListener(this);
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        manager.loadAds();

        context = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        txtHeader = (TextView) findViewById(R.id.txtNavText);
        txtNoOfImage = (TextView) findViewById(R.id.txt_no_image);
        txtTypeCube = (TextView) findViewById(R.id.txt_cube_type);
        txtHeader.setTypeface(CommonUtility.getAppTypeface(context));
        txtNoOfImage.setTypeface(CommonUtility.getAppTypeface1(context));
        txtTypeCube.setTypeface(CommonUtility.getAppTypeface1(context));
        slider1 = (ImageView) findViewById(R.id.imgSingleSlider);
        slider2 = (ImageView) findViewById(R.id.imgMultipleSlider);
        slider3 = (ImageView) findViewById(R.id.imgSolidSlider);
        slider4 = (ImageView) findViewById(R.id.imgTransparentSlider);

        // Defaults to 1 when the key was never written, so a first run shows single image as
        // selected. For example, a stored 2 checks the multiple tile. Any value other than 1 or 2
        // falls into the else branch, which shows both tiles unchecked.
        int slide1 = sharedPrefs.getInt("CHK_Image", 1);
        if (slide1 == 1) {
            slider1.setImageResource(R.drawable.single_image_check);
            slider2.setImageResource(R.drawable.multiple_image_uncheck);
        } else if (slide1 == 2) {
            slider1.setImageResource(R.drawable.single_image_uncheck);
            slider2.setImageResource(R.drawable.multiple_image_check);
        } else {
            slider1.setImageResource(R.drawable.single_image_uncheck);
            slider2.setImageResource(R.drawable.multiple_image_uncheck);
        }

        // Same scheme for the cube style: 1 means solid, 2 means transparent, and 1 is the
        // default.
        int slide3 = sharedPrefs.getInt("CHK_Solid", 1);
        if (slide3 == 1) {
            slider3.setImageResource(R.drawable.solid_check);
            slider4.setImageResource(R.drawable.transparent_uncheck);
        } else if (slide3 == 2) {
            slider3.setImageResource(R.drawable.solid_uncheck);
            slider4.setImageResource(R.drawable.transparent_check);
        } else {
            slider3.setImageResource(R.drawable.solid_uncheck);
            slider4.setImageResource(R.drawable.transparent_uncheck);
        }

        // The two image-mode tiles work as a radio pair. A click checks the tapped tile, unchecks
        // the other, stores 1 or 2 under CHK_Image and then opens the matching image-picking
        // screen.
        slider1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slider1.setImageResource(R.drawable.single_image_check);
                slider2.setImageResource(R.drawable.multiple_image_uncheck);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("CHK_Image", 1);
                // commit writes synchronously, so the new mode is saved before the next activity
                // is started.
                editor.commit();
                Intent intent = new Intent(SetCubeActivity.this, SingleImageActivity.class);
                startActivity(intent);
            }
        });

        slider2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slider1.setImageResource(R.drawable.single_image_uncheck);
                slider2.setImageResource(R.drawable.multiple_image_check);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("CHK_Image", 2);
                editor.commit();

                Intent intent = new Intent(SetCubeActivity.this, MultiImageActivity.class);
                startActivity(intent);
            }
        });

        // The solid and transparent tiles form a second radio pair. They only store CHK_Solid and
        // stay on this screen.
        slider3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slider3.setImageResource(R.drawable.solid_check);
                slider4.setImageResource(R.drawable.transparent_uncheck);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("CHK_Solid", 1);
                editor.commit();
            }
        });

        slider4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slider3.setImageResource(R.drawable.solid_uncheck);
                slider4.setImageResource(R.drawable.transparent_check);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putInt("CHK_Solid", 2);
                editor.commit();
            }
        });
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     * It returns true while the active network is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Asks the package manager which activities can handle a bare intent with this action, limited
     * to those that match the default category. It returns true when at least one activity
     * matches.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * The manager can report loaded ads more than once. Any earlier scroll view is removed first,
     * so the container holds at most one ad row.
     */
    @Override
    public void onAdsLoaded() {

        if (scrollView != null) {
            ((LinearLayout) findViewById(R.id.hscrollContainer)).removeView(scrollView);
        }
        // The scroll view pulls its ads from the manager and shows each one in the 120-high native
        // ad template.
        scrollView = new NativeAdScrollView(this, manager,
                NativeAdView.Type.HEIGHT_120);
        ((LinearLayout) findViewById(R.id.hscrollContainer)).addView(scrollView);
    }

    /**
     * Load failures are ignored, so the container simply stays without ads.
     */
    @Override
    public void onAdError(AdError adError) {
    }
}
