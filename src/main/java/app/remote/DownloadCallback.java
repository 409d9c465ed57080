/*
 * Listener for ServerApi.downloadFile; only onFinish is required, and the other hooks default to
 * no-ops.
 */
package app.remote;

import com.lzy.okgo.model.Progress;

import java.io.File;

import response.Response2;

public abstract class DownloadCallback {
    public void onStart(Response2<File> response){};
    public void onProgress(Progress progress){};
    public abstract void onFinish(File file);
}
