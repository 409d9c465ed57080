/*
 * Callback that reports an image view with its x and y scroll deltas.
 */
package listener;

import android.widget.ImageView;

public interface ImageScrollListener {
    void onImageScroll(ImageView imageView, float dx, float dy);
}
