/*
 * Runs the main settings screen. Its three rows open SetCubeActivity, open BackgroundActivity, or
 * show a dialog that edits the rotation speed, stored as the float GRotationSpeed. When an AdMob
 * interstitial is loaded it is shown before navigating. admob_sr records which row was tapped, so
 * the ad's close callback opens that screen and loads the next interstitial. The screen also shows
 * a row of native ads in hscrollContainer and requests the camera permission when it is created.
 * Pressing back starts SetWallpaperActivity.
 */
package pearl.cube.wallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pearl.cube.wallpaper.util.CommonUtility;

@SuppressLint("SdCardPath")
public class SettingActivity extends Activity implements OnClickListener, NativeAdsManager.Listener {

    TextView txtActionBarTitle;
    /**
     * Destination to open when the interstitial closes: 1 opens SetCubeActivity, 2 opens
     * BackgroundActivity, and any other value opens nothing.
     */
    int admob_sr;
    LinearLayout layoutMainSetting;
    RelativeLayout layoutDisplayPhoto, layoutBackground, layoutRotationSpeed;
    TextView DisplayPhoto, NamePosition1, Background, NamePosition3, NamePosition4, NamePosition2, RotationSpeed;
    Context context, mContext;
    public SharedPreferences preferences;

    SeekBar seekbar;
    public static int seek_value = 10;
    /**
     * Request code sent along with the camera permission request.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    /**
     * rotationSpeed holds the value the dialog's OK button saves. It is set from the stored value
     * when the dialog opens and then follows the seek bar.
     */
    float mprogress, rotationSpeed;
    private Activity activity;

    // Admob
    private InterstitialAd mInterstitialAd;

    private NativeAdsManager manager;
    private LayoutInflater inflater;
    private NativeAdScrollView scrollView;

    /**
     * Loads a fresh interstitial. A shown interstitial has to be loaded again before isLoaded
     * turns true, which is why the close callback calls this.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mainsettingscreen);

        // Starts at 0, so a close callback that fires before any row is tapped opens no screen.
        admob_sr = 0;
        // Fb
        manager = new NativeAdsManager(this, arrowconst.FB_NATIVE_AD_PUB_ID, 5);
        manager.setListener(this);
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        manager.loadAds();

        // admob Add
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is set up only when arrowconst.isActive_adMob is true. Otherwise
        // nothing is loaded, isLoaded stays false and the rows navigate directly. An exception
        // during setup is caught, which gives the same direct navigation.
        if (arrowconst.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(arrowconst.INTERSTITIAL_AD_PUB_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        if (admob_sr == 1) {
                            Intent intent = new Intent(SettingActivity.this, SetCubeActivity.class);
                            startActivity(intent);
                        } else if (admob_sr == 2) {
                            Intent intent = new Intent(SettingActivity.this, BackgroundActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        context = SettingActivity.this;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        activity = this;
        mContext = this;
        context = getApplicationContext();

        // activity must already be assigned here, because both permission helpers pass it to the
        // compat APIs.
        if (!checkPermissionForCamera()) {
            requestPermissionForCamera();
        }
        setContentView();
    }

    /**
     * Binds the labels and rows from the layout that onCreate already set, applies the app fonts,
     * and routes all three row clicks to onClick.
     */
    private void setContentView() {
        DisplayPhoto = (TextView) findViewById(R.id.DisplayPhoto);
        Background = (TextView) findViewById(R.id.background);
        RotationSpeed = (TextView) findViewById(R.id.RotationSpeed);
        NamePosition2 = (TextView) findViewById(R.id.NamePosition2);
        NamePosition3 = (TextView) findViewById(R.id.NamePosition3);
        NamePosition4 = (TextView) findViewById(R.id.NamePosition4);
        txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);

        DisplayPhoto.setTypeface(CommonUtility.getAppTypeface(context));
        Background.setTypeface(CommonUtility.getAppTypeface(context));
        NamePosition2.setTypeface(CommonUtility.getAppTypeface1(context));
        NamePosition3.setTypeface(CommonUtility.getAppTypeface1(context));
        NamePosition4.setTypeface(CommonUtility.getAppTypeface1(context));
        txtActionBarTitle.setTypeface(CommonUtility.getAppTypeface(context));
        RotationSpeed.setTypeface(CommonUtility.getAppTypeface(context));

        layoutDisplayPhoto = (RelativeLayout) findViewById(R.id.layoutDisplayPhoto);
        layoutDisplayPhoto.setOnClickListener(this);

        layoutBackground = (RelativeLayout) findViewById(R.id.layoutBackground);
        layoutBackground.setOnClickListener(this);

        layoutRotationSpeed = (RelativeLayout) findViewById(R.id.layoutRotaionSpeed);
        layoutRotationSpeed.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, SetWallpaperActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutDisplayPhoto:

                // admob_sr must be set before show(), because onAdClosed reads it to decide where
                // to go. When no ad is loaded, the screen opens immediately.
                admob_sr = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(SettingActivity.this, SetCubeActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layoutBackground:

                // The same flow as the display photo row, with 2 selecting BackgroundActivity.
                admob_sr = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(SettingActivity.this, BackgroundActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.layoutRotaionSpeed:
                showDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a dialog with no title and a transparent background. Tapping outside it does not
     * close it, so only OK or Cancel dismiss it.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.activity_rotation);

        TextView txtRotationSpeed = (TextView) dialog.findViewById(R.id.txtRotationSpeed);
        txtRotationSpeed.setTypeface(CommonUtility.getAppTypeface(context));

        seekbar = (SeekBar) dialog.findViewById(R.id.sbNameSize);
        // The stored float is truncated to an int for the seek bar, and 10 is used when nothing
        // has been saved yet. For example, a stored 7.0f gives progress 7. The bar's range comes
        // from the layout.
        final int i = (int) preferences.getFloat("GRotationSpeed", 10);
        seekbar.setProgress(i);
        // Start from the stored speed so confirming without moving the bar keeps it
        rotationSpeed = i;

        final TextView txtRotation = (TextView) dialog.findViewById(R.id.text_setNameSize);
        txtRotation.setTypeface(CommonUtility.getAppTypeface(context));

        // The first label shows the int, for example "Rotation Speed : 10". Once the bar moves, it
        // shows the float field, for example "Rotation Speed : 25.0".
        txtRotation.setText("Rotation Speed : " + i);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // setProgress ran before this listener was attached, so only later changes reach here.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rotationSpeed = progress;
                txtRotation.setText("Rotation Speed : " + rotationSpeed);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final ImageView imgOk = (ImageView) dialog.findViewById(R.id.imgOk);
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);

        imgOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves whatever speed is shown, which is the stored value when the bar was never
                // moved. commit writes it synchronously before the dialog closes.
                Editor editor = preferences.edit();
                editor.putFloat("GRotationSpeed", rotationSpeed);
                editor.commit();

                dialog.cancel();
            }
        });

        imgCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without writing, so the stored speed is unchanged. The dragged value left
                // in rotationSpeed is reset the next time the dialog opens.
                dialog.cancel();
            }
        });

        dialog.show();

    }

    public void requestPermissionForCamera() {

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

        }
    }

    public boolean checkPermissionForCamera() {

        // Returns true only for PERMISSION_GRANTED. Any other result counts as not granted.
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAdsLoaded() {

        // Ads can load more than once. The previous ad row is removed before the new one is added,
        // so only one ad row shows at a time.
        if (scrollView != null) {
            ((LinearLayout) findViewById(R.id.hscrollContainer)).removeView(scrollView);
        }

        scrollView = new NativeAdScrollView(this, manager,
                NativeAdView.Type.HEIGHT_120);
        ((LinearLayout) findViewById(R.id.hscrollContainer)).addView(scrollView);

    }

    /**
     * Ad load errors are ignored, and the container stays empty.
     */
    @Override
    public void onAdError(AdError adError) {
    }
}
