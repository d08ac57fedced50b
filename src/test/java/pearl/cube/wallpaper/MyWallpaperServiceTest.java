/*
 * Renders real frames from MyWallpaperService's engine using Robolectric's native graphics.
 * centre() keeps an 8 by 8 red photo and an 8 by 8 blue background as file URIs, makes the engine
 * visible so it loads them, draws one frame onto a 200 by 300 bitmap and reads pixels back. The
 * last test follows the Handler queue to check that frames stop once the engine is hidden.
 */
package pearl.cube.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Written as a PNG to the cache directory; decode opens the file URI through the content
     * resolver, just as it would a picked image.
     */
    String image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file).toString();
    }

    MyWallpaperService.CubeEngine engine() {
        return (MyWallpaperService.CubeEngine) Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
    }

    /** Draws the first frame with a red photo on a blue background and returns its centre. */
    int centre(String photoKey, int imageMode, int solid) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(photoKey, image("photo.png", Color.RED))
                .putString(SingleImageActivity.KEY_BACKGROUND, image("background.png", Color.BLUE))
                .putInt("CHK_Image", imageMode).putInt("CHK_Solid", solid).commit();
        MyWallpaperService.CubeEngine engine = engine();
        engine.onVisibilityChanged(true);
        Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        // This corner lies outside the cube, so it shows the scaled-up background.
        assertEquals(Color.BLUE, frame.getPixel(2, 2));
        return frame.getPixel(100, 150);
    }

    @Test
    public void frameShowsThePhotoOnTheBackground() throws Exception {
        assertEquals(Color.RED, centre(SingleImageActivity.KEY_SINGLE_IMAGE, 1, 1));
    }

    @Test
    public void transparentFacesOfMultiplePhotosLetTheBackgroundThrough() throws Exception {
        // One multiple photo repeats on every face, the far one included.
        int centre = centre(SingleImageActivity.KEY_MULTI_IMAGE + 0, 2, 2);
        // Two faces overlap at the centre, each at alpha 128. Red goes from 0 to about 128 to
        // about 191, and blue from 255 to about 128 to about 64, hence the bounds.
        assertTrue(Color.red(centre) > 160 && Color.blue(centre) > 32);
    }

    @Test
    public void framesAreScheduledOnlyWhileVisible() {
        MyWallpaperService.CubeEngine engine = engine();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        engine.onVisibilityChanged(true);
        // Runs the first queued frame, which posts the next one.
        looper.idleFor(Duration.ofMillis(MyWallpaperService.FRAME_DELAY_MS));
        assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        engine.onVisibilityChanged(false);
        // ZERO here means nothing is queued: hiding removed the pending frame.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
