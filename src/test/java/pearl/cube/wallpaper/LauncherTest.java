/*
 * Starts the app the way a launcher does. It resolves the launch intent that the manifest declares
 * for the app's own package, then builds and starts that activity under Robolectric and lets
 * queued main-thread work run. It then checks that the activity asked for the camera permission
 * with SettingActivity's request code and that the ad container holds exactly one child.
 */
package pearl.cube.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from the manifest's launcher entry, as a launcher does. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheSettingsMenu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs the posted main-looper work, including the ad-load callbacks, before the container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SettingActivity.CAMERA_PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Both ad loads have reported; the second strip replaced the first.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.hscrollContainer)).getChildCount());
    }
}
