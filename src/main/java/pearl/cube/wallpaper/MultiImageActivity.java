package pearl.cube.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.List;

/**
 * Opens the system's image picker for several photos and keeps up to six, one per cube face in
 * the order picked, in place of the earlier set.
 */
public class MultiImageActivity extends SingleImageActivity {

    @Override
    Intent pickIntent(Intent intent) {
        return intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    @Override
    void keep(SharedPreferences.Editor editor, List<Uri> uris) {
        for (int i = 0; i < MAX_FACES; i++) {
            if (i < uris.size()) {
                editor.putString(KEY_MULTI_IMAGE + i, persist(uris.get(i)));
            } else {
                editor.remove(KEY_MULTI_IMAGE + i);
            }
        }
    }
}
