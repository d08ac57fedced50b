/*
 * Opens the system live wallpaper screen and closes itself once that screen returns. On Jelly Bean
 * and later it asks for the change-live-wallpaper screen, preselected to MyWallpaperService
 * through a ComponentName built from the service's package and canonical class name. Older
 * versions get only the generic live wallpaper chooser.
 */
package pearl.cube.wallpaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class SetWallpaperActivity extends Activity {

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String pkgName = MyWallpaperService.class.getPackage().getName();
            String canonicalName = MyWallpaperService.class.getCanonicalName();
            Log.d("Package Name", pkgName);
            Log.d("Class Name", canonicalName);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, canonicalName));
        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        // The request code only serves to get onActivityResult called when the wallpaper screen
        // closes.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the result was, so this activity never stays on screen.
        finish();

    }
}
