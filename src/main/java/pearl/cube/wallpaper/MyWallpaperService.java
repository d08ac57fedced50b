/*
 * Draws a live wallpaper. Each frame paints the kept background image or a fixed color, then
 * projects the eight corners of a cube that turns about its vertical axis and is tilted toward the
 * viewer, and maps a photo or a tinted fill onto each of the six faces. CubeEngine reads the
 * choices kept in the default SharedPreferences each time it becomes visible, then redraws itself
 * through a Handler every FRAME_DELAY_MS while visible. The angle, bitmaps, Paint and Matrix carry
 * over between frames, so each drawing step sets the alpha and matrix it needs first.
 */
package pearl.cube.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.util.Arrays;

/**
 * The live wallpaper: the background image, then a cube of the user's photos turning about its
 * vertical axis at the stored speed, with solid or half-transparent faces.
 */
public class MyWallpaperService extends WallpaperService {

    /**
     * The next frame is posted this long after the previous one ends, so frames come at most 25
     * times a second, and fewer when drawing is slow.
     */
    static final int FRAME_DELAY_MS = 40;
    static final int BACKGROUND_COLOR = 0xFF263238;
    /**
     * Tips the top of the cube toward the viewer, so the upper face stays in view as it turns.
     */
    static final float TILT_DEGREES = 20;
    /**
     * The viewer sits this far from the centre on the z axis, and every corner lies within about
     * 1.73 of the centre. The perspective divisor therefore stays between about 3.27 and 6.73 and
     * never reaches zero.
     */
    static final float CAMERA_DISTANCE = 5;
    static final int MAX_PHOTO_SIZE = 512;

    /**
     * The corners of each face, numbered by bits x = 1, y = 2, z = 4, in the order top-left,
     * top-right, bottom-right, bottom-left as seen from outside the cube.
     */
    static final int[][] FACES = {
            {6, 7, 5, 4}, {7, 3, 1, 5}, {3, 2, 0, 1}, {2, 6, 4, 0}, {2, 3, 7, 6}, {4, 5, 1, 0}};

    @Override
    public Engine onCreateEngine() {
        return new CubeEngine();
    }

    class CubeEngine extends Engine {

        /**
         * Bound to the looper of the thread that creates the engine, so every frame is drawn on
         * that thread.
         */
        final Handler handler = new Handler();
        final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * Shared by the background and every face; FILTER_BITMAP_FLAG smooths photos that are
         * scaled and skewed onto faces.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final Matrix matrix = new Matrix();
        boolean visible;
        float angle;
        /**
         * Each frame adds speed / 10 degrees. The default 10 gives 1 degree a frame, so a full
         * turn takes 360 frames, about 14 seconds at 40 ms a frame.
         */
        float speed;
        boolean transparent;
        Bitmap background;
        /**
         * One bitmap per entry of FACES; a null entry is drawn as a tinted polygon.
         */
        Bitmap[] photos = new Bitmap[FACES.length];

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Settings are read again on every show, so images chosen while the wallpaper was
                // hidden take effect.
                loadSettings();
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible as well keeps a frame that is already running from posting another
            // onto the lost surface.
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        void loadSettings() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this);
            speed = prefs.getFloat("GRotationSpeed", 10);
            // 2 selects half-transparent faces; any other stored value, or none, means solid.
            transparent = prefs.getInt("CHK_Solid", 1) == 2;
            background = decode(prefs.getString(SingleImageActivity.KEY_BACKGROUND, null));
            if (prefs.getInt("CHK_Image", 1) != 2) {
                // Every mode but 2 puts the same single-image bitmap, or null, on all six faces.
                Arrays.fill(photos, decode(prefs.getString(SingleImageActivity.KEY_SINGLE_IMAGE, null)));
            } else {
                // Readable photos are packed to the front and then repeated in turn. With 2 found,
                // the faces get photos 0, 1, 0, 1, 0, 1; with none, every face is plain.
                Bitmap[] multiple = new Bitmap[SingleImageActivity.MAX_FACES];
                int count = 0;
                for (int i = 0; i < multiple.length; i++) {
                    Bitmap photo = decode(prefs.getString(SingleImageActivity.KEY_MULTI_IMAGE + i, null));
                    if (photo != null) {
                        multiple[count++] = photo;
                    }
                }
                for (int i = 0; i < photos.length; i++) {
                    photos[i] = count == 0 ? null : multiple[i % count];
                }
            }
        }

        /** Decodes a stored image, scaled down by powers of two to at most about MAX_PHOTO_SIZE. */
        Bitmap decode(String uri) {
            if (uri == null) {
                return null;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only reads the size into outWidth and outHeight, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                decode(uri, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // Doubles the sample until half the longer side, at that sample, is below
                // MAX_PHOTO_SIZE. A 3000 by 2000 image stops at 4 and decodes to 750 by 500; an 8
                // by 8 image stays at 1.
                while (Math.max(options.outWidth, options.outHeight) / (2 * options.inSampleSize) >= MAX_PHOTO_SIZE) {
                    options.inSampleSize *= 2;
                }
                return decode(uri, options);
            } catch (Exception e) {
                // An image that can no longer be read leaves its place plain.
                return null;
            }
        }

        Bitmap decode(String uri, BitmapFactory.Options options) throws Exception {
            // Each pass opens its own stream, because the first pass has used up the earlier one.
            InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            // When the surface is not ready this is null: the frame is skipped, but the angle
            // still advances and the next frame is still scheduled.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            angle = (angle + speed / 10) % 360;
            // Removing any queued frame first keeps at most one pending, even when
            // onVisibilityChanged calls this directly while a frame is queued.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY_MS);
            }
        }

        /** Draws one frame: the background, then the cube at the current angle. */
        void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            if (background != null) {
                // The larger ratio makes the image cover the whole canvas, centred and cropped. An
                // 8 by 8 image on a 200 by 300 canvas scales by 37.5 to 300 by 300 and shifts 50
                // to the left.
                float scale = Math.max((float) w / background.getWidth(), (float) h / background.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate((w - background.getWidth() * scale) / 2, (h - background.getHeight() * scale) / 2);
                // The previous frame's faces may have left the paint at half alpha.
                paint.setAlpha(255);
                canvas.drawBitmap(background, matrix, paint);
            } else {
                canvas.drawColor(BACKGROUND_COLOR);
            }

            // Corners lie at plus or minus 1, so this is half an edge, and the cube spans about
            // two fifths of the shorter side before perspective.
            float size = Math.min(w, h) / 5f;
            double yaw = Math.toRadians(angle);
            double tilt = Math.toRadians(TILT_DEGREES);
            float[] px = new float[8];
            float[] py = new float[8];
            for (int k = 0; k < 8; k++) {
                int x = (k & 1) != 0 ? 1 : -1;
                int y = (k & 2) != 0 ? 1 : -1;
                int z = (k & 4) != 0 ? 1 : -1;
                // Turns each corner by the angle about the vertical axis, then by the tilt about
                // the horizontal axis, then scales it by its distance, so nearer corners spread
                // out more. Screen y is negated because canvas y grows downward. For example,
                // corner 7 at angle 0 gets y2 ≈ 0.60, z2 ≈ 1.28 and a factor of ≈ 1.34 × size.
                double x1 = x * Math.cos(yaw) + z * Math.sin(yaw);
                double z1 = z * Math.cos(yaw) - x * Math.sin(yaw);
                double y2 = y * Math.cos(tilt) - z1 * Math.sin(tilt);
                double z2 = y * Math.sin(tilt) + z1 * Math.cos(tilt);
                float f = (float) (size * CAMERA_DISTANCE / (CAMERA_DISTANCE - z2));
                px[k] = w / 2f + (float) x1 * f;
                py[k] = h / 2f - (float) y2 * f;
            }

            // The faces turned away first, then those facing the viewer: on a cube neither set
            // overlaps itself, so this draws far to near. Solid faces hide the far ones.
            for (int pass = transparent ? 0 : 1; pass < 2; pass++) {
                for (int i = 0; i < FACES.length; i++) {
                    int[] q = FACES[i];
                    // Corners come in FACES order, which matches the photo's top-left, top-right,
                    // bottom-right and bottom-left in src.
                    float[] dst = {px[q[0]], py[q[0]], px[q[1]], py[q[1]], px[q[2]], py[q[2]], px[q[3]], py[q[3]]};
                    // Corners that turn clockwise on the screen face the viewer.
                    boolean front = (dst[2] - dst[0]) * (dst[5] - dst[3]) - (dst[3] - dst[1]) * (dst[4] - dst[2]) > 0;
                    // Pass 0 takes only faces turned away and pass 1 only faces toward the viewer;
                    // solid mode starts at pass 1, so it never draws faces turned away.
                    if (front != (pass == 1)) {
                        continue;
                    }
                    Bitmap photo = photos[i];
                    // A hue of i × 60 gives each plain face its own tint; for photos only the
                    // paint's alpha and filtering matter.
                    paint.setColor(Color.HSVToColor(new float[]{i * 60, 0.5f, 0.9f}));
                    // Set after setColor, because setColor also replaces the alpha.
                    paint.setAlpha(transparent ? 128 : 255);
                    if (photo != null) {
                        float[] src = {0, 0, photo.getWidth(), 0, photo.getWidth(), photo.getHeight(), 0, photo.getHeight()};
                        // Four point pairs give a perspective mapping of the photo's rectangle
                        // onto the projected quadrilateral.
                        matrix.setPolyToPoly(src, 0, dst, 0, 4);
                        canvas.drawBitmap(photo, matrix, paint);
                    } else {
                        Path path = new Path();
                        path.moveTo(dst[0], dst[1]);
                        for (int c = 2; c < 8; c += 2) {
                            path.lineTo(dst[c], dst[c + 1]);
                        }
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
            }
        }
    }
}
