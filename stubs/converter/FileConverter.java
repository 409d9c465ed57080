/* Renamed okgo file converter (okgo is not served), on okhttp3: writes a response body to destDir/fileName. */
package converter;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class FileConverter {

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    private final String destDir;
    private final String fileName;

    public FileConverter(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public File convertResponse(Response response, ProgressListener listener) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        // A null destDir or fileName is passed straight to File here. okgo's converter instead
        // falls back to its download folder and a name taken from the response.
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        }
        return file;
    }
}
