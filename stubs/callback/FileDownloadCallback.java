/* Renamed okgo file download callback (okgo is not served): saves to destDir/fileName, answers on the main thread. */
package callback;

import com.lzy.okgo.model.Progress;

import converter.FileConverter;

import java.io.File;

import response.Response2;

public abstract class FileDownloadCallback {

    private final FileConverter converter;

    public FileDownloadCallback(String destDir, String fileName) {
        this.converter = new FileConverter(destDir, fileName);
    }

    public FileConverter getConverter() {
        return converter;
    }

    public abstract void onSuccess(Response2<File> response);

    public void onError(Response2<File> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
