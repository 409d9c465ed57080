/* Stand-in for Universal Image Loader's downloader interface: opens an image URI's stream. */
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDownloader {

    InputStream getStream(String imageUri) throws IOException;
}
