/* Renamed okgo request builder (okgo is not served), handing on to okhttp3: GET a URL into a file. */
package http;

import android.os.Handler;
import android.os.Looper;

import callback.FileDownloadCallback;
import converter.FileConverter;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import response.Response2;

public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static class GetRequest {
        private final String url;
        private Object tag;

        GetRequest(String url) {
            this.url = url;
        }

        public GetRequest tag(Object tag) {
            this.tag = tag;
            return this;
        }

        private Call newCall() {
            return client.newCall(new Request.Builder().url(url).tag(tag).build());
        }

        /** Downloads in the background; the callback hears progress and the result on the main thread. */
        public void execute(final FileDownloadCallback callback) {
            newCall().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(new Response2<>(null)));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        File file = callback.getConverter().convertResponse(response, progress -> {
                            final Progress copy = new Progress();
                            copy.currentSize = progress.currentSize;
                            copy.totalSize = progress.totalSize;
                            copy.fraction = progress.fraction;
                            mainHandler.post(() -> callback.downloadProgress(copy));
                        });
                        mainHandler.post(() -> callback.onSuccess(new Response2<>(file)));
                    } catch (IOException e) {
                        mainHandler.post(() -> callback.onError(new Response2<>(null)));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        public Converted converter(FileConverter converter) {
            return new Converted(this, converter);
        }
    }

    public static class Converted {
        private final GetRequest request;
        private final FileConverter converter;

        Converted(GetRequest request, FileConverter converter) {
            this.request = request;
            this.converter = converter;
        }

        /**
         * Returns itself here; okgo's adapt returns a Call, whose execute gives the response.
         */
        public Converted adapt() {
            return this;
        }

        /** Downloads on the calling thread. */
        public Response2<File> execute() throws IOException {
            try (Response response = request.newCall().execute()) {
                return new Response2<>(converter.convertResponse(response, null));
            }
        }
    }
}
