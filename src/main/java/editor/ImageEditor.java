/*
 * Decodes an image file into a bitmap no larger than the builder's maximum width and height.
 * decodeFile first reads only the bounds, then decodes with a power-of-two sample size to shrink
 * cheaply. It scales the rest of the way with filtering only when the decode is still too big. The
 * Builder keeps just the two limits.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import imageutil.SampleUtils;

import java.io.File;

/**
 * Decodes images scaled down to fit a maximum size, keeping their aspect.
 */
public class ImageEditor {

    private final int maxWidth;
    private final int maxHeight;

    private ImageEditor(Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds pass only, so no pixels are allocated. An unreadable or non-image file leaves the
        // sizes at zero or below, which gives null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Uses integer ratios: 4000×3000 with 1024 limits gives max(3, 2) = 3, so the sample size
        // is 2 and the decode is 2000×1500.
        options.inSampleSize = SampleUtils.calculateInSampleSize(
                Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // Continuing the example, scale = min(1024/2000, 1024/1500) = 0.512, giving 1024×768. The
        // max(1, …) keeps very thin images at least one pixel on each side.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Decoding writes no file, so the output format and quality are taken and not kept. */
    public static class Builder {
        /**
         * Both limits default to 1024 pixels when the builder does not set them.
         */
        private int maxWidth = 1024;
        private int maxHeight = 1024;

        public Builder(Context context) {
        }

        public Builder format(Bitmap.CompressFormat format) {
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder quality(int quality) {
            return this;
        }

        public ImageEditor build() {
            return new ImageEditor(this);
        }
    }
}
