package me.alnerix.imaging;

import android.graphics.Bitmap;

/**
 * Blurs the text editor's background off the main thread and shows it. Where RenderScript cannot
 * run, the sharp background stays.
 */
class IMGTextEditActivity$BlurTask implements Runnable {

    private final IMGTextEditActivity activity;
    private final Bitmap source;

    IMGTextEditActivity$BlurTask(IMGTextEditActivity activity, Bitmap source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        if (source == null) {
            return;
        }
        Bitmap blurred = source.copy(Bitmap.Config.ARGB_8888, true);
        try {
            activity.blurBitmap(activity, blurred, 20);
        } catch (RuntimeException | LinkageError e) {
            blurred.recycle();
            return;
        }
        activity.bitmap = blurred;
        activity.runOnUiThread(() -> activity.bgContent.setImageBitmap(blurred));
    }
}
