/*
 * Adapts Universal Image Loader's listener to ImageLoadListener, reporting success or failure with
 * the request's own URI.
 */
package imageengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One image to load, telling its listener (if any) how it went.
 */
public class ImageLoadRequest extends SimpleImageLoadingListener {

    private final Context context;
    private final Uri uri;
    private final ImageLoadListener listener;

    public ImageLoadRequest(Context context, Uri uri, ImageLoadListener listener) {
        this.context = context;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (listener != null) {
            // Reports the URI given to the constructor rather than the loader's imageUri, so the
            // caller gets back exactly what it asked for. With no listener nothing is reported,
            // and a cancelled load keeps the base class's empty handler.
            listener.onLoadFinished(true, uri.toString(), view);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (listener != null) {
            listener.onLoadFinished(false, uri.toString(), view);
        }
    }
}
