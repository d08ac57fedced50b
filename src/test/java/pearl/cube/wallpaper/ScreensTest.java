/*
 * Drives the settings, cube, wallpaper and picker screens under Robolectric. Each test builds an
 * activity, taps views or answers the requests it started, then checks which activity started,
 * what dialog or toast appeared and what landed in the default SharedPreferences. Camera
 * permission is granted before every test and the static ad switch is restored after each one, so
 * no test depends on another's order. The picker tests feed results back through the shadow
 * activity, where the system picker would answer.
 */
package pearl.cube.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences the screens read and write, so values seeded here reach them.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void adMobBackOn() {
        // The switch is a static field, so a test that turns it off would otherwise leave ads off
        // for the tests after it.
        arrowconst.isActive_adMob = true;
    }

    /** Taps the view, then names the activity started, if any. */
    static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Short names are relative to the app package, such as ".SetCubeActivity"; null means the
        // tap opened no activity, for example when it opened a dialog.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = setupActivity(SettingActivity.class);
        // The interstitial is shown, closes and is loaded again for the next row.
        assertEquals(".SetCubeActivity", tap(settings, R.id.layoutDisplayPhoto));
        assertEquals(".BackgroundActivity", tap(settings, R.id.layoutBackground));
        arrowconst.isActive_adMob = false;
        // With the switch off, a freshly built screen still opens the row's activity.
        assertEquals(".SetCubeActivity", tap(setupActivity(SettingActivity.class), R.id.layoutDisplayPhoto));
    }

    @Test
    public void cameraPermissionIsNotRequestedWhenGrantedOrToBeExplained() {
        // grantCamera has already granted the permission, so no request is made.
        assertNull(shadowOf(setupActivity(SettingActivity.class)).getLastRequestedPermission());
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the permission denied but a rationale to show, the screen explains with a toast
        // instead of asking.
        assertNull(shadowOf(setupActivity(SettingActivity.class)).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Camera permission needed"));
    }

    @Test
    public void rotationDialogStoresTheSpeedOnlyOnOk() {
        prefs.edit().putFloat("GRotationSpeed", 25).commit();
        SettingActivity settings = setupActivity(SettingActivity.class);
        // Cancel runs first, and the next round still finds 25 on the bar, so Cancel stored
        // nothing; only the 40 chosen before OK remains.
        for (int button : new int[]{R.id.imgCancel, R.id.imgOk}) {
            assertNull(tap(settings, R.id.layoutRotaionSpeed));
            Dialog dialog = ShadowDialog.getLatestDialog();
            SeekBar bar = (SeekBar) dialog.findViewById(R.id.sbNameSize);
            assertEquals(25, bar.getProgress());
            assertEquals("Rotation Speed : 25", ((TextView) dialog.findViewById(R.id.text_setNameSize)).getText().toString());
            bar.setProgress(40);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(40f, prefs.getFloat("GRotationSpeed", 0), 0);
    }

    @Test
    public void backOpensTheWallpaperChooser() {
        SettingActivity settings = setupActivity(SettingActivity.class);
        settings.onBackPressed();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(".SetWallpaperActivity", intent.getComponent().getShortClassName());
        // With CLEAR_TOP, an instance already in the task is reused and the screens above it are
        // closed.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    static int shown(Activity activity, int id) {
        // The resource id the shown drawable was created from tells which check image is on.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cubeScreenShowsAndStoresTheChoices() {
        // Both are seeded with 2, so the screen must show the multiple and transparent checks when
        // it starts.
        prefs.edit().putInt("CHK_Image", 2).putInt("CHK_Solid", 2).commit();
        SetCubeActivity cube = setupActivity(SetCubeActivity.class);
        assertEquals(R.drawable.multiple_image_check, shown(cube, R.id.imgMultipleSlider));
        assertEquals(R.drawable.transparent_check, shown(cube, R.id.imgTransparentSlider));

        // The image options store 1 or 2 and open the matching picker; the face options store 1 or
        // 2 and open nothing.
        assertEquals(".SingleImageActivity", tap(cube, R.id.imgSingleSlider));
        assertEquals(1, prefs.getInt("CHK_Image", 0));
        assertEquals(".MultiImageActivity", tap(cube, R.id.imgMultipleSlider));
        assertEquals(2, prefs.getInt("CHK_Image", 0));
        assertNull(tap(cube, R.id.imgSolidSlider));
        assertEquals(1, prefs.getInt("CHK_Solid", 0));
        assertNull(tap(cube, R.id.imgTransparentSlider));
        assertEquals(2, prefs.getInt("CHK_Solid", 0));
    }

    @Test
    public void onlineAndIntentChecks() throws Exception {
        SetCubeActivity cube = setupActivity(SetCubeActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        assertTrue(cube.isOnline());
        // With no active network, the check reports offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(cube.isOnline());

        String action = "pearl.cube.wallpaper.TEST";
        // No activity handles this made-up action until a filter for it is registered.
        assertFalse(SetCubeActivity.isIntentAvailable(app, action));
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, SetCubeActivity.class), filter);
        assertTrue(SetCubeActivity.isIntentAvailable(app, action));
    }

    /** Clears the wallpaper as the system does; Robolectric's own clear() reaches no service. */
    @Implements(WallpaperManager.class)
    public static class ClearingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void clear(int which) {
            // A null bitmap with these flags removes the stored wallpaper for them, so a clear on
            // return would show as null below.
            setBitmap(null, null, true, which);
        }
    }

    @Test
    @Config(shadows = ClearingWallpaperManager.class)
    public void setWallpaperOpensThePreviewAndClosesOnReturn() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        Bitmap own = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        wallpapers.setBitmap(own);
        SetWallpaperActivity activity = setupActivity(SetWallpaperActivity.class);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, MyWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // Cancelling the preview leaves the user's own wallpaper in place.
        assertEquals(own, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Starts a picker, answers its request as the system picker would and returns the request. */
    static Intent pick(Class<? extends SingleImageActivity> picker, int result, Intent data) {
        Activity activity = setupActivity(picker);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, result, data);
        // Every picker finishes after any result, whether it keeps an image or not.
        assertTrue(activity.isFinishing());
        return request;
    }

    @Test
    public void pickersKeepTheChosenImages() {
        Uri a = Uri.parse("content://images/a");
        Uri b = Uri.parse("content://images/b");
        // A cancelled pick stores nothing.
        pick(SingleImageActivity.class, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getAll().isEmpty());
        pick(SingleImageActivity.class, Activity.RESULT_OK, new Intent().setData(a));
        assertEquals(a.toString(), prefs.getString(SingleImageActivity.KEY_SINGLE_IMAGE, null));
        pick(BackgroundActivity.class, Activity.RESULT_OK, new Intent().setData(b));
        assertEquals(b.toString(), prefs.getString(SingleImageActivity.KEY_BACKGROUND, null));

        // Seeds an old third face, so the test can see the multiple pick clear it.
        prefs.edit().putString(SingleImageActivity.KEY_MULTI_IMAGE + 2, "content://images/old").commit();
        Intent multiple = new Intent();
        // b comes first, then a, so they become faces 0 and 1.
        multiple.setClipData(ClipData.newRawUri("", b));
        multiple.getClipData().addItem(new ClipData.Item(a));
        Intent request = pick(MultiImageActivity.class, Activity.RESULT_OK, multiple);
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(b.toString(), prefs.getString(SingleImageActivity.KEY_MULTI_IMAGE + 0, null));
        assertEquals(a.toString(), prefs.getString(SingleImageActivity.KEY_MULTI_IMAGE + 1, null));
        // Only two photos were picked, so face 2's old URI is removed rather than kept.
        assertNull(prefs.getString(SingleImageActivity.KEY_MULTI_IMAGE + 2, null));
        // a and b each got a persisted read grant, a twice; the count of two shows a repeated URI
        // is held only once.
        assertEquals(2, app.getContentResolver().getPersistedUriPermissions().size());
    }
}
