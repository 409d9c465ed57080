/*
 * Runs one face liveness check from start to result. startFaceCheck checks its arguments and
 * camera permission, sets busy, and clears earlier capture results on a pool thread. It then posts
 * a signed token request from the main thread. With the token it configures and starts the SDK's
 * detection: failure codes show a retry dialog and report an error, while a passing result saves
 * its frames and uploads the liveness data file in a second signed request. The upload's answer
 * delivers the first saved frame's image or an error to the callback on the main thread. The
 * singleton's fields carry the activity, keys, callback, request id and busy flag across these
 * asynchronous steps.
 */
package app.liveness;

import app.permissionui.ThreadPools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miribex.hygx.R;
import com.sinowell.sdk.bean.SNLivenessFrame;
import com.sinowell.sdk.detect.LivenessResultGrabber;
import com.sinowell.sdk.detect.SNLivenessResult;
import com.sinowell.ui.SNLivenessBuilder;
import com.sinowell.ui.SNLivenessManager;
import com.sinowell.ui.dialog.SNDetectFailDialog;
import com.sinowell.ui.enums.SNLivenessComplexity;
import com.sinowell.ui.enums.SNLivenessMotion;
import com.sinowell.ui.enums.SNLivenessOutputType;
import com.sinowell.ui.enums.SNVideoType;
import com.sinowell.ui.listener.SNNetworkCallback;
import com.sinowell.ui.util.net.SNHttpRequestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckManager {

    private final boolean playEnabled = true;
    private final boolean debugEnabled = true;

    /**
     * The server base comes from the app.server system property when it is set, and the three
     * endpoints below are built from it once, when the singleton is created.
     */
    private final String host = System.getProperty("app.server", "https://api.lfv2.cn");
    private final String verifyTokenUrl = host + "/api/auth/liveness_auth";
    private final String tokenUrl = host + "/api/auth/get_token";
    private final String livenessUrl = host + "/api/hack/liveness";


    /**
     * These are the motions the user must perform during detection; each builder gets them in a
     * fresh ArrayList.
     */
    private final SNLivenessMotion[] motions = new SNLivenessMotion[]{
            SNLivenessMotion.OPEN_UR_MOUTH,
            SNLivenessMotion.SHAKE_UR_HEAD
    };
    private final SNLivenessComplexity complexity = SNLivenessComplexity.NORMAL_MODE;
    private final SNLivenessOutputType outputType = SNLivenessOutputType.MULTI_IMAGE_TYPE;
    private final SNVideoType videoType = SNVideoType.LOW_TYPE;

    private static volatile FaceCheckManager instance;

    private FaceCheckManager() {
    }

    /**
     * Creates the single shared instance on first use. All run state lives in its fields, so every
     * caller shares one run at a time.
     */
    public static FaceCheckManager getInstance() {
        if (instance == null) {
            instance = new FaceCheckManager();
        }
        return instance;
    }

    /**
     * These are set by each accepted startFaceCheck and read by later steps: both requests sign
     * with the keys, and the dialogs and reports use the activity and callback.
     */
    private String appKey;
    private String appSecret;
    private Activity activity;
    private FaceCheckCallback callback;

    /**
     * Kept so that a second failure dialog is not opened over one still showing, and so its
     * buttons can dismiss it.
     */
    private SNDetectFailDialog failDialog;

    /**
     * Posts to the main looper; the token request, the dialogs and the posted callback deliveries
     * all run through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Blocks overlapping runs. Every token or detection outcome clears it; a detection that passes
     * keeps it until the upload's answer is delivered.
     */
    private boolean busy = false;


    /**
     * 启动人脸采集
     *
     * @param activity  当前窗口
     * @param appKey    appKey
     * @param appSecret appSecret
     * @param callback  状态回调
     */
    public void startFaceCheck(Activity activity, String appKey, String appSecret, FaceCheckCallback callback) {
        // Bad arguments are only logged, with no callback, because the callback itself may be the
        // missing argument.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || callback == null || activity == null) {
            Log.e("LinkFaceManager", "参数异常");
            return;
        }
        // A repeat call is rejected before the fields are replaced, so a run in flight still
        // reports to its own callback and activity.
        if (busy) {
            Log.e("FaceCheck", "startFaceCheck: 拦截多次点击实名");
            return;
        }
        this.activity = activity;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.callback = callback;

        // Camera permission is checked at runtime only on API 23 and above. Without it, the
        // failure is reported before busy is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isCameraPermissionOn = (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            if (!isCameraPermissionOn) {
                reportFailure("没有拍照权限");
                return;
            }
        }


        // Sets the SDK cache path before anything is saved; LivenessFrameCache builds its
        // directory from that path.
        LivenessResultGrabber.initAppCachePath(activity);

        // busy is raised before the pool task starts, so a second tap during cleanup is already
        // rejected.
        busy = true;
        ThreadPools.getFixedPool().execute(this::prepareAndStart);
    }

    /**
     * Runs on a pool thread to clear earlier capture results off the main thread, then hands the
     * token request back to the main thread.
     */
    private void prepareAndStart() {
        // 清理 抓拍结果
        LivenessResultGrabber.clearLivenessOnSD();
        runOnMain(this::requestToken);
    }

    private void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    private boolean isDialogShowing() {
        return failDialog != null && failDialog.isShowing();
    }

    //--#防hack start--------------------------------------------------
    private String requestId;

    /**
     * Builds a 64-character id, picking each character from the 58-character alphabet (10 + 24 +
     * 24); floor(Math.random() * 58) gives an index from 0 to 57. An id with fewer than two digits
     * is discarded and rebuilt, so the loop exits only through the return inside it.
     */
    private static String generateRequestId() {
        boolean b;
        do {
            b = false;
            StringBuilder s = new StringBuilder();
            int sz = 10 + 24 + 24;
            int count = 0;
            for (int i = 0; i < 64; i++) {
                int index = (int) Math.floor(Math.random() * sz);
                char ch = "1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIJKMNPQRSTUVWXYZ".charAt(index);
                // Counts digits for the two-digit minimum checked after the loop.
                if ('0' <= ch && ch <= '9') {
                    ++count;
                }
                s.append("1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIJKMNPQRSTUVWXYZ".charAt(index));
            }
            if (count < 2) {
                b = true;
            }
            if (!b) {
                return s.toString();
            }
        } while (b);
        return "";
    }
    //--#防hack end----------------------------------------------------

    private void requestToken() {
        String ts = String.valueOf(System.currentTimeMillis());
        Map<String, String> parameters = new LinkedHashMap<>();
        requestId = generateRequestId();
        parameters.put("request_id", requestId);
        parameters.put("app_key", appKey);
        parameters.put("detection_type", "liveness");
        parameters.put("timestamp", ts);
        // The signature covers appKey, the request id, the timestamp and appSecret, joined in that
        // order; the upload signs the same way with its own timestamp.
        parameters.put("sign", RequestSigner.sign(appKey + requestId + ts + appSecret));

        Log.e("FaceCheck", "startFaceCheck: threadName:" + Thread.currentThread().getName());

        // Every exit path below either clears busy or goes on into detection.
        SNHttpRequestUtils.postSyn(tokenUrl, parameters, new SNNetworkCallback() {

            @Override
            public void completed(String v) {
                Log.e("测试一下", "request token response received");
                Log.e("FaceCheck", "completed: threadName:" + Thread.currentThread().getName());
                // An empty body ends the run: busy is cleared and the failure is reported.
                if (null == v || v.length() <= 0) {
                    busy = false;
                    reportFailure("获取token无返回");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(v);
                    // Any code other than "0000", including a missing one, counts as a failure.
                    if (!"0000".equals(jsonObject.optString("code"))) {
                        busy = false;
                        reportFailure("获取token失败");
                        return;
                    }

                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null == data) {
                        busy = false;
                        reportFailure("获取token是空");
                        return;
                    }

                    String token = data.optString("token");
                    // The builder combines the token with the fixed motion, complexity, output,
                    // video, playback and debug settings, a 15-second verify timeout and the
                    // verify endpoint.
                    SNLivenessBuilder builder = new SNLivenessBuilder(activity).setToken(token)
                            .setMotionList(new ArrayList<>(Arrays.asList(motions)))
                            .setComplexity(complexity)
                            .setOutputType(outputType)
                            .setVideoType(videoType)
                            .setPlay(playEnabled)
                            .setVerifyTimeOut(15_000)
                            .setDebug(debugEnabled)
                            .setVerifyTokenUrl(verifyTokenUrl);
                    Log.e("测试一下", "token: <hidden>" + "--motions: " + new ArrayList<>(Arrays.asList(motions)) + "--complexity: " + complexity + "--outputType: " + outputType + "--getVideoType: " + videoType + "--setPlay: true" + "--setVerifyTimeOut: 15000" + "--setDebug: true" + "--setVerifyTokenUrl: " + verifyTokenUrl);
                    // busy is cleared after every failed result code. For 1000 it stays set until
                    // the upload's answer is delivered, so no new run clears the saved frames.
                    SNLivenessManager.getInstance().startDetect(builder, livenessResult -> {
                        Log.e("测试一下", "completed: " + livenessResult.getErrorCode());
                        // The SDK result code picks the path. Codes 1006 to 1009 each show a
                        // failure dialog with their own text and report the error. 1000 goes on to
                        // the upload. Any other code only reports.
                        switch (livenessResult.getErrorCode()) {
                            case 1007:
                                // 检测到多张人脸
                                postFailDialog(getString(R.string.dialog_title_detect_interrupt), getString(R.string.dialog_detect_muli_face_tip));
                                reportFailure("code:" + livenessResult.getErrorCode() + "->msg:" + livenessResult.getErrorMsg());
                                break;
                            case 1008:
                                // 检测过程中人脸丢失
                                postFailDialog(getString(R.string.dialog_title_detect_interrupt), getString(R.string.dialog_detect_face_lose_tip));
                                reportFailure("code:" + livenessResult.getErrorCode() + "->msg:" + livenessResult.getErrorMsg());
                                break;
                            case 1009:
                                // 检测超时
                                postFailDialog(getString(R.string.dialog_title_detect_timeout), getString(R.string.dialog_light_enough));
                                reportFailure("code:" + livenessResult.getErrorCode() + "->msg:" + livenessResult.getErrorMsg());
                                break;
                            case 1006:
                                // 检测中断
                                postFailDialog(getString(R.string.dialog_title_detect_interrupt), null);
                                reportFailure("code:" + livenessResult.getErrorCode() + "->msg:" + livenessResult.getErrorMsg());
                                break;
                            case 1000:
                                // success
                                ArrayList<SNLivenessFrame> frameArrayList = livenessResult.getFrameArrayList();
                                LivenessFrameCache.saveFrames(frameArrayList);
                                uploadLiveness(livenessResult);
                                return;
                            default:
                                reportFailure("code:" + livenessResult.getErrorCode() + "->msg:" + livenessResult.getErrorMsg());
                                break;
                        }

                        busy = false;
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    busy = false;
                    Log.e("测试一下", "获取token异常: " + e.toString());
                    // Parse errors go straight to the callback through the main thread instead of
                    // through reportFailure.
                    runOnMain(() -> callback.onError("获取token异常：" + e.toString()));
                }
            }

            @Override
            public void failed(int code, String error) {
                // A transport failure of the token request clears busy and reports through the
                // main thread.
                busy = false;
                Log.e("测试一下", "获取token失败：error: " + error);
                runOnMain(() -> callback.onError("获取token失败：error:" + error));
            }
        });
    }

    /**
     * Takes the title and then the content, but hands them to showFailDialog as content and then
     * title. It posts to the main thread because the dialog is built and shown there.
     */
    private void postFailDialog(String title, String content) {
        runOnMain(() -> showFailDialog(content, title));
    }

    private void showFailDialog(String content, String title) {
        // A dialog that is still open takes priority; later failures in the same session reach
        // only the callback.
        if (isDialogShowing()) {
            return;
        }
        // The negative button only closes the dialog; the positive one restarts the whole check.
        failDialog = new SNDetectFailDialog(activity).builder()
                .setNegativeButtonClickListener(this::dismissDialog)
                .setPositiveButtonClickListener(this::retryDetect);

        failDialog.setContent(content);
        failDialog.setTitle(title);

        failDialog.show();
    }

    /**
     * Restarts with the stored activity, keys and callback. The busy check in startFaceCheck drops
     * the retry if the earlier run has not cleared busy.
     */
    private void retryDetect(View view) {
        failDialog.dismiss();
        startFaceCheck(activity, appKey, appSecret, callback);
    }

    private void dismissDialog(View view) {
        failDialog.dismiss();
    }


    /**
     * Calls the callback directly when already on the thread named main. Otherwise it posts
     * deliverFailure, which also clears busy before reporting.
     */
    private void reportFailure(String msg) {
        Log.e("测试一下", "callbackFail: " + msg);
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            callback.onError(msg);
        } else {
            runOnMain(() -> deliverFailure(msg));
        }
    }

    /**
     * Uses the same thread test as reportFailure; the posted path clears busy before handing over
     * the image.
     */
    private void reportImage(byte[] bytes) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            callback.onImage(bytes);
        } else {
            runOnMain(() -> deliverImage(bytes));
        }
    }

    /**
     * Needs activity to be set, so it only works after startFaceCheck has accepted a run.
     */
    private String getString(int res) {
        return activity.getResources().getString(res);
    }


    private void deliverFailure(String msg) {
        busy = false;
        callback.onError(msg);
    }

    private void deliverImage(byte[] bytes) {
        busy = false;
        callback.onImage(bytes);
    }


    private void uploadLiveness(SNLivenessResult livenessResult) {
        // A new OkHttpClient is built for each upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        // The SDK's liveness data file is sent as the file part of the multipart form.
        File file = new File(livenessResult.getLivenessDataPath());
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        String ts = String.valueOf(System.currentTimeMillis());
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sequence_id", requestId)
                .addFormDataPart("app_key", appKey)
                .addFormDataPart("timestamp", ts)
                .addFormDataPart("sign", RequestSigner.sign(appKey + requestId + ts + appSecret))
                .addFormDataPart("liveness_encrypt_data", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder().url(livenessUrl).post(multipartBody).build();
        // OkHttp runs these callbacks on a background thread, so the reports take the posted paths
        // that also clear busy.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                reportFailure("防hack，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String value = response.body().string();
                // Success needs a non-empty body, code "0000" and a data object. The image sent
                // back is the first frame read back from the cache.
                if (value.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(value);
                        if ("0000".equals(object.optString("code"))) {
                            if (object.optJSONObject("data") != null) {
                                ArrayList<SNLivenessFrame> frameArrayList = LivenessFrameCache.loadFrames();
                                // 第一张照片
                                reportImage(frameArrayList.get(0).getImage());
                            } else {
                                reportFailure("防hack无数据：" + value);
                            }
                        } else {
                            reportFailure(value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        reportFailure("防hack异常：" + e.toString());
                    }
                } else {
                    reportFailure("防hack，result length is 0");
                }
            }
        });
    }
}
