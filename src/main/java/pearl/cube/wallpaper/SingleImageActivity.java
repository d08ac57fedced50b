package pearl.cube.wallpaper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system's image picker and keeps the chosen photo for every face of the cube, then
 * closes. BackgroundActivity and MultiImageActivity change only what is asked for and kept.
 */
public class SingleImageActivity extends Activity {

    // The keys under which the pickers keep content URIs; MyWallpaperService reads them.
    public static final String KEY_SINGLE_IMAGE = "SingleImage";
    public static final String KEY_BACKGROUND = "BackgroundImage";
    /** Followed by the face index, 0 to 5. */
    public static final String KEY_MULTI_IMAGE = "MultiImage";
    public static final int MAX_FACES = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pickIntent(intent), 0);
    }

    Intent pickIntent(Intent intent) {
        return intent;
    }

    String key() {
        return KEY_SINGLE_IMAGE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && i < MAX_FACES; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (!uris.isEmpty()) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                keep(editor, uris);
                editor.commit();
            }
        }
        finish();
    }

    void keep(SharedPreferences.Editor editor, List<Uri> uris) {
        editor.putString(key(), persist(uris.get(0)));
    }

    /** Keeps the image readable after the picker and the app have closed. */
    String persist(Uri uri) {
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
