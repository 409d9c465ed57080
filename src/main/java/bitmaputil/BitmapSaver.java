/*
 * Writes a bitmap to a file in a given format and quality, reporting success as a boolean instead
 * of throwing.
 */
package bitmaputil;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Compresses the bitmap into the file, making its folder first; false when it could not.
     */
    public static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        if (bitmap == null) {
            return false;
        }
        // If the folder cannot be made, the FileOutputStream throws and the method returns false.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
