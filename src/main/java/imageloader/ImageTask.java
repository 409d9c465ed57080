/*
 * Pairs a view with a loading drawable. A task is found again through the view's tag, and start
 * puts the drawable in place and starts it if it animates.
 */
package imageloader;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;

/**
 * The loading animation attached to an image view.
 */
public class ImageTask {

    private final View view;
    private int loadingRes;

    public ImageTask(View view) {
        this.view = view;
    }

    /** The task attached to the view as its tag, or null when it has none. */
    public static ImageTask from(View view) {
        // Any other tag, a missing tag or a null view gives null.
        Object tag = view == null ? null : view.getTag();
        return tag instanceof ImageTask ? (ImageTask) tag : null;
    }

    public void setLoadingRes(int loadingRes) {
        this.loadingRes = loadingRes;
    }

    /** Shows the loading drawable and runs it when it animates. */
    public void start() {
        // Nothing happens for views that are not ImageViews, or while no resource (0) is set.
        if (view instanceof ImageView && loadingRes > 0) {
            ((ImageView) view).setImageResource(loadingRes);
            // getDrawable returns the drawable just set, so an animated one such as an
            // AnimationDrawable starts running.
            if (((ImageView) view).getDrawable() instanceof Animatable) {
                ((Animatable) ((ImageView) view).getDrawable()).start();
            }
        }
    }
}
