/*
 * Callback that is handed an image view once it is reported ready.
 */
package listener;

import android.widget.ImageView;

public interface ImageViewListener {
    void onImageReady(ImageView imageView);
}
