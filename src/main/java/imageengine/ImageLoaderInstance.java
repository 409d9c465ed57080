/*
 * Eagerly created singleton, separate from ImageLoader.getInstance(), so it can be initialised
 * with its own configuration.
 */
package imageengine;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's second image loader, with its own settings.
 */
public class ImageLoaderInstance extends ImageLoader {

    private static final ImageLoaderInstance instance = new ImageLoaderInstance();

    public static ImageLoaderInstance getInstance() {
        return instance;
    }
}
