/*
 * Callback that a caller passes with an image request to learn the outcome, the request's path and
 * the view.
 */
package imageengine;

import android.view.View;

/**
 * Told when an image has loaded into its view, or failed to.
 */
public interface ImageLoadListener {
    void onLoadFinished(boolean success, String currentPath, View displayedView);
}
