package pearl.cube.wallpaper;

/**
 * Opens the system's image picker and keeps the chosen image as the wallpaper's background.
 */
public class BackgroundActivity extends SingleImageActivity {

    @Override
    String key() {
        return KEY_BACKGROUND;
    }
}
