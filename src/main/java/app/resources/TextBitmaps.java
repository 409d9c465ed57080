/*
 * Prepares bitmaps for the image editor: turning photos upright, capping background size, checking
 * that a file decodes, telling the media scanner of saved files, and rendering text as drawables.
 * adjustBitmap builds on rotateIfNeeded. The horizontal and vertical text drawables both go
 * through textDrawable; the vertical one first puts each character on its own line. picDir and
 * saveDir are computed once when the class loads, and saveDir is a public, writable field.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.permissionui.AppUtil;

import com.miribex.hygx.MyApp;

import java.io.File;
import java.io.IOException;

/**
 * Folders, keys and bitmap helpers of the image editor.
 */
public class TextBitmaps {

    /** Picture stickers the user added. */
    public static String picDir = new File(MyApp.getInstance().getFilesDir(), "imgpic") + File.separator;
    /** Where edited images are saved; the editor's IMAGE_SAVE_PATH extra replaces it. */
    public static String saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hygx")
            + File.separator;
    public static final String tipDoodleKey = "tip_doodle_batch";
    public static final String tipMosaicKey = "tip_mosaic_batch";

    /**
     * Longest side, in pixels, that adjustBitmap lets a background keep; larger images are scaled
     * down to it.
     */
    private static final int MAX_BACKGROUND = 1080;

    /**
     * The app's one double-tap guard.
     */
    public static boolean isFastClick() {
        // Uses the same last-click time as AppUtil, so a fast tap through either class counts
        // against both.
        return AppUtil.isFastClick();
    }

    /** Lets the gallery know of a saved image. */
    public static void scanFile(Context context, String path) {
        // The application context keeps the scan from holding on to an activity. Every path is
        // announced as JPEG, and no completion listener is given.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    /** The bitmap turned upright as the file's EXIF orientation says; null stays null. */
    public static Bitmap rotateIfNeeded(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // A missing orientation tag reads as normal, so untagged files keep their pixels.
            // Mirrored orientations also end up as 0 degrees.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // An EXIF block that cannot be read is treated as needing no rotation.
            degrees = 0;
        }
        if (degrees == 0) {
            // Returns the same instance when no turn is needed, so callers cannot assume they got
            // a new bitmap.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A turn of 90 or 270 swaps the sides: a 4000×3000 bitmap comes back 3000×4000. The filter
        // flag smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Whether the file decodes as an image. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels; outWidth stays -1 when
        // the file is missing or is not an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** An upright background no larger than MAX_BACKGROUND on its long side. */
    public static Bitmap adjustBitmap(String path, Bitmap bitmap) {
        Bitmap upright = rotateIfNeeded(path, bitmap);
        // Null, and images already within the cap, are returned unchanged.
        if (upright == null || Math.max(upright.getWidth(), upright.getHeight()) <= MAX_BACKGROUND) {
            return upright;
        }
        // Example: 4000×3000 gives scale 1080/4000 = 0.27, so the result is 1080×810. Math.max(1,
        // …) keeps a very thin side from rounding to 0.
        float scale = (float) MAX_BACKGROUND / Math.max(upright.getWidth(), upright.getHeight());
        return Bitmap.createScaledBitmap(upright, Math.max(1, Math.round(upright.getWidth() * scale)),
                Math.max(1, Math.round(upright.getHeight() * scale)), true);
    }

    /** One character a line. */
    public static String toVerticalText(String text) {
        StringBuilder vertical = new StringBuilder();
        // Example: "abc" becomes a, b and c on three lines; an empty text gives an empty string.
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                vertical.append('\n');
            }
            vertical.append(text.charAt(i));
        }
        return vertical.toString();
    }

    public static Drawable createTextDrawable(Context context, int color, String text, int textSize, int width, int height) {
        return textDrawable(context, color, new String[]{text}, textSize, width, height);
    }

    public static Drawable createVerticalTextDrawable(Context context, int color, String text, int textSize, int width, int height) {
        // Splitting the vertical form gives one array element per character; an empty text gives
        // one empty line.
        return textDrawable(context, color, toVerticalText(text).split("\n"), textSize, width, height);
    }

    /** The lines drawn centred on a transparent width×height bitmap, shrunk to fit, tintable. */
    private static Drawable textDrawable(Context context, int color, String[] lines, int textSize, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colour 0 is taken as unset and drawn black, so fully transparent black cannot be
        // requested.
        paint.setColor(color == 0 ? Color.BLACK : color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Starting at 1 keeps the later w / widest division away from zero when every line is
        // empty.
        float widest = 1;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        float lineHeight = paint.getFontSpacing();
        // A width or height of zero or less means the side is sized to the text at the requested
        // size.
        int w = width > 0 ? width : (int) Math.ceil(widest);
        int h = height > 0 ? height : (int) Math.ceil(lineHeight * lines.length);
        // Only shrinks, never grows. Example: in a 200 px wide box, text measuring 400 px gives
        // fit 0.5 and half the size; text that already fits keeps fit 1.
        float fit = Math.min(1f, Math.min(w / widest, h / (lineHeight * lines.length)));
        paint.setTextSize(textSize * fit);
        // Spacing is read again at the new size so the lines stack at the reduced height.
        lineHeight = paint.getFontSpacing();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the block of lines vertically. ascent() is negative, so subtracting it moves
        // from the block's top down to the first baseline.
        float top = (h - lineHeight * lines.length) / 2 - paint.ascent();
        for (int i = 0; i < lines.length; i++) {
            // With CENTER alignment, x = w / 2 is the middle of each line.
            canvas.drawText(lines[i], w / 2f, top + i * lineHeight, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
