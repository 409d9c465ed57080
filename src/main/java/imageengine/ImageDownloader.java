/*
 * Supplies image streams to Universal Image Loader, choosing the source from the URI scheme. http
 * and https go to the network, content goes to the content resolver, and anything else goes to the
 * file system.
 */
package imageengine;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the stream of an http(s), file or content URI, or of a plain path.
 */
public class ImageDownloader implements com.nostra13.universalimageloader.core.download.ImageDownloader {

    private final Context context;

    public ImageDownloader(Context context) {
        // Only the application context is kept, so the loader holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        Uri uri = Uri.parse(imageUri);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(imageUri).openStream();
        }
        if ("content".equals(scheme)) {
            return context.getContentResolver().openInputStream(uri);
        }
        // A plain path has no scheme and is opened as given, while a file URI is opened by its
        // path part. The extra argument is ignored, and the caller closes the stream.
        return new FileInputStream("file".equals(scheme) ? uri.getPath() : imageUri);
    }
}
