/*
 * Wraps the ImageLoader base class in a lazily created shared instance and configures two loaders:
 * the ImageLoaderInstance singleton and this object. initWithConfig or initDefault has to run
 * before showImage, because it stores the application context and initializes both loaders; each
 * null configuration is replaced with a built default. showImage passes a request that carries a
 * listener. When the ImageOptions ask for it, that listener starts the ImageTask found from the
 * displayed view after a successful load. The two cache flags are static, so they are shared by
 * all instances.
 */
package imageloader;

import imageengine.ImageDownloader;
import imageengine.ImageLoadListener;
import imageengine.ImageLoadRequest;
import imageengine.ImageLoaderInstance;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class ImageLoaderManager extends ImageLoader {
    /**
     * Created on the first sharedInstance call. It is checked again under the class lock so that
     * two threads don't both create it.
     */
    private static ImageLoaderManager instance;
    /**
     * The application context is kept rather than the passed one, so the long-lived singleton
     * doesn't hold an Activity.
     */
    private Context appContext;

    public static boolean memoryCacheEnabled = false;
    public static boolean diskCacheEnabled = false;

    /**
     * Protected, so outside code goes through sharedInstance while subclasses can still extend the
     * class.
     */
    protected ImageLoaderManager() {
    }

    /**
     * 获取单例
     */
    public static ImageLoaderManager sharedInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public void initWithConfig(Context context, ImageLoaderConfiguration config, ImageLoaderConfiguration loaderConfig) {
        this.appContext = context.getApplicationContext();

        // config feeds ImageLoaderInstance and loaderConfig feeds this loader, and each null is
        // filled in independently.
        if (null == config) {
            config = buildDefaultConfig();
        }
        if (null == loaderConfig) {
            loaderConfig = buildConfig(appContext);
        }
        ImageLoaderInstance.getInstance().init(config);
        super.init(loaderConfig);
    }

    private ImageLoaderConfiguration buildConfig(Context context) {
        // This loader's display default keeps images on disk but not in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // The memory cache is 2097152 bytes, which is 2 * 1024 * 1024, or 2 MB. The disk cache is
        // 50 MB, holding at most 100 files, and ImageDownloader does the fetching.
        return new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(2097152))
                .memoryCacheSize(2097152)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new ImageDownloader(context))
                .defaultDisplayImageOptions(options)
                .build();
    }

    /**
     * 构建默认的ImageLoader配置
     */
    private ImageLoaderConfiguration buildDefaultConfig() {
        // Uses the same sizes as buildConfig but adds no downloader or display options, so the
        // library defaults apply. It reads appContext, which initWithConfig sets before calling
        // it.
        return new ImageLoaderConfiguration.Builder(appContext)
                        .memoryCache(new LruMemoryCache(2097152))
                        .memoryCacheSize(2097152)
                        .diskCacheSize(50 * 1024 * 1024)
                        .diskCacheFileCount(100)
                        .build();
    }

    public void initDefault(Context context) {
        initWithConfig(context, null, null);
    }

    /**
     * content is parsed as a Uri for the request. With null options, the request gets a null
     * listener.
     */
    public void showImage(String content, ImageView imageView, ImageOptions options) {
        super.displayImage(content, imageView,
                new ImageLoadRequest(this.appContext, Uri.parse(content), createDisplayListener(options)));
    }

    /**
     * Writes the static field, so the change shows through every instance and through the static
     * reference alike.
     */
    public void setMemoryCacheEnabled(boolean enable) {
        memoryCacheEnabled = enable;
    }

    public void setDiskCacheEnabled(boolean enable) {
        diskCacheEnabled = enable;
    }

    // After a successful load, starts the task attached to the displayed view
    private ImageLoadListener createDisplayListener(final ImageOptions options) {
        // A listener is made only when options exist and useLoading is true; otherwise null is
        // returned.
        if (options != null && options.useLoading) {
            return new ImageLoadListener() {

                @Override
                public void onLoadFinished(boolean success, String currentPath, View displayedView) {
                    // A failed load leaves the view alone.
                    if (!success) {
                        return;
                    }

                    ImageTask task = ImageTask.from(displayedView);
                    if (task == null) {
                        return;
                    }

                    // A non-positive loadingRes counts as unset; for example, 0 skips the call and
                    // the task keeps its own resource.
                    if (options.loadingRes > 0) {
                        task.setLoadingRes(options.loadingRes);
                    }

                    task.start();
                }
            };
        }

        return null;
    }

    /**
     * Settings for each call: useLoading turns on the task that runs after loading, and loadingRes
     * optionally picks its resource.
     */
    public static class ImageOptions {
        public int loadingRes;
        public boolean useLoading;

        public ImageOptions(int loadingRes, boolean useLoading) {
            this.loadingRes = loadingRes;
            this.useLoading = useLoading;
        }
    }
}
