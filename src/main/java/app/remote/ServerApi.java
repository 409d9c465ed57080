/*
 * Builds request parameter maps for login, registration, SMS, password reset, usage reporting, VIP
 * lookup and face or real-name checks, and sends them to the server. JSON-body calls go through
 * postApi, which serialises the map, picks a module name from Flags.defaultTrue and parses the
 * reply with fastjson into the caller's type. The face and real-name calls instead post the map
 * through Network to absolute ApiPaths URLs. Most methods read the stored user from UserSession
 * and device identity from AppUtil on every call, and often repeat a value under differently named
 * keys. File downloads go through HttpClient, either asynchronously or blocking.
 */
package app.remote;

import app.config.Flags;
import app.permissionui.AppUtil;
import app.permissionui.Base64Encoder;
import app.permissionui.UserSession;
import app.permissionui.VipTrialManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.miribex.hygx.bean.LoginRect;
import com.miribex.hygx.bean.PhoneRect;
import com.miribex.hygx.bean.StatusResponse;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.ValiTypeModel;
import com.miribex.hygx.bean.VipModel;
import com.bridanix.library.base.net.api.Api;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.base.net.api.ApiConverter;
import com.bridanix.library.base.net.api.ApiModel;
import com.bridanix.library.base.net.api.ApiType;
import com.bridanix.library.network.core.Network;
import com.bridanix.library.network.core.NetworkCallback;
import com.jayfeng.lesscode.core.AppLess;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import callback.FileDownloadCallback;
import converter.FileConverter;
import http.HttpClient;
import response.Response2;

import org.json.JSONObject;

public class ServerApi {

    /**
     * Maps a third-party login result to the login request. The msg keys are read in lower case
     * (unionid, openid, expires_in), and several values go out twice under other names, e.g.
     * iconurl also as userHeader and expires_in also as expiresIn. Missing keys put null into the
     * map.
     */
    public static void loginByUnion(Context context, Map<String,String> msg,final ApiCallback<LoginRect> callback) {
        Map<String,Object> params=new HashMap<>();
        params.put("unionId",msg.get("unionid"));
        params.put("openId",msg.get("openid"));
        params.put("productid",127);
        try{
            params.put("name",msg.get("name"));
            // The name is sent both raw and URL-decoded as UTF-8. The catch only handles the
            // checked encoding exception, which UTF-8 does not raise because every Java platform
            // must support that charset.
            params.put("encodename", URLDecoder.decode(msg.get("name"),"utf-8"));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        params.put("accessToken",msg.get("accessToken"));
        params.put("refreshToken",msg.get("refreshToken"));
        params.put("iconurl",msg.get("iconurl"));
        params.put("expires_in",msg.get("expires_in"));
        params.put("city",msg.get("city"));
        params.put("province",msg.get("province"));
        params.put("country",msg.get("country"));
        params.put("language",msg.get("language"));
        params.put("gender",msg.get("gender"));
        params.put("imei", AppUtil.getDeviceId(context));
        params.put("mduniqueid", AppUtil.getUniqueId());
        params.put("userHeader",msg.get("iconurl"));
        params.put("expiresIn",msg.get("expires_in"));
        // The wsv2 module name is only used when Flags.defaultTrue is off; otherwise postApi
        // replaces it.
        postApi("wsv2", ApiPaths.wechatLoginApiPath, params,LoginRect.class, callback);
    }



    /**
      * 提交人脸校验
     */
    public static void submitFaceVerify(String realName, String idCardNo, String image, final NetworkCallback<StatusResponse> callback){
        // Unlike the postApi calls, this posts through Network to the absolute face-validation URL
        // and passes the image string through unchanged; extId is always sent empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("realName",realName);
        params.put("identityCardNo",idCardNo);
        params.put("selfImage",image);
        params.put("extId","");
        String url = ApiPaths.linkFaceValidatePath;
        Network.getInstance()
                .post(url)
                .addParams(params)
                .async(StatusResponse.class, callback);
    }

    /**
     * 获取人脸验证方式
     */
    public static void getValidateType(Context context , final NetworkCallback<ValiTypeModel> callback){
        HashMap<String, Object> params = new HashMap<>();
        // Reads the stored user on each call; the request carries that user's uid together with
        // the app's channel and version code.
        UserModel userModel = UserSession.getUser(context);
        params.put("ProductId",127);
        params.put("ChannelId",AppUtil.getChannel(context));
        params.put("InnerVersion",AppLess.versionCode());
        params.put("UserUnionId",userModel.uid);
        String url = ApiPaths.switchChannelPath;
        Network.getInstance()
                .post(url)
                .addParams(params)
                .async(ValiTypeModel.class, callback);
    }

    /**
     * 提交使用次数
     */
    public static void reportUsage(Context context, int itemPos, int usageCount, ApiCallback<String> callback) {
        // A non-positive count returns before any request is made, and the callback is never
        // invoked in that case, so callers must not wait on it.
        if (usageCount <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        UserModel userModel = UserSession.getUser(context);
        params.put("uniqueid", userModel.uid);
        params.put("md5", userModel.md5);
        params.put("imei", AppUtil.getDeviceId(context));
        params.put("mduniqueid", AppUtil.getUniqueId());
        params.put("packagename", context.getPackageName());
        params.put("btype", itemPos);
        // The same count goes out as both num and usedCount, and the device id as both imei and
        // androidid.
        params.put("num", usageCount);
        params.put("usedCount", usageCount);
        params.put("androidid", AppUtil.getDeviceId(context));
        postApi("wsv1", ApiPaths.saveFunctionCountPath, params, String.class, callback);
    }

    /**
      *二要素认证
     */
    public static void verifyRealName(String unionId, String realName, String idCardNo, final NetworkCallback<StatusResponse> callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("unionId",unionId);
        params.put("realName",realName);
        params.put("identityCardNo",idCardNo);
        params.put("productId",127);
        // Posted through Network like submitFaceVerify, but with the caller's unionId rather than
        // the stored user.
        String url = ApiPaths.addValidateUserPath;
        Network.getInstance()
                .post(url)
                .addParams(params)
                .async(StatusResponse.class, callback);
    }

    /**
     * Fetches imgUrl into targetPath asynchronously and relays success and progress to the
     * DownloadCallback.
     */
    public static void downloadFile(Object tag, String imgUrl, String targetPath, @NonNull DownloadCallback callback) {
        // The file name comes from the current clock only, e.g. 1234 ms gives 1234.jpg, whatever
        // the content type.
        String name = String.valueOf(System.currentTimeMillis())+".jpg";
        HttpClient.get(imgUrl).tag(tag).execute(new FileDownloadCallback(targetPath, name) {


            @Override
            public void onError(Response2<File> response) {
                super.onError(response);
                callback.onStart(response);
            }

            @Override
            public void onSuccess(Response2<File> f) {

                callback.onFinish(f.body());
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Calls the base implementation first, keeping its behaviour, then forwards the
                // same Progress object.
                super.downloadProgress(progress);
                callback.onProgress(progress);
            }
        });
    }
    /**
     * Shared JSON path: the params map becomes one JSON string body, and fastjson parses the reply
     * text into classType before the callback sees it.
     */
    private static  <T> void postApi(String fromModule, String appendUrl, Map<String,Object> params,Class<T> classType, final ApiCallback<T> callback) {
        JSONObject object = new JSONObject(params);
        // With Flags.defaultTrue on, every module collapses to fizz except webvip, which is always
        // kept. For example, wsv2 becomes fizz when the flag is on and stays wsv2 when it is off.
        String newModule = Flags.defaultTrue?"fizz": fromModule;
        if(fromModule.equals("webvip")){
            newModule = fromModule;
        }
        Api.api(ApiModel.value(newModule,appendUrl , ApiType.INIT, object.toString()))
                .setApiConverter(new ApiConverter<T>() {
                    @Override
                    public T converter(String response) {
                        return JSON.parseObject(response,classType);
                    }
                })
                .async(callback);
    }

    /**
     * Looks up VIP status for the stored user and hands the result to VipTrialManager before
     * passing it on.
     */
    public static void getVipInfo(Context context, final ApiCallback<VipModel> callback) {
        Map<String, Object> params = new HashMap<>();
        UserModel user = UserSession.getUser(context);
        params.put("md5", user.md5);
        params.put("packagename", context.getPackageName());
        params.put("ver", AppLess.versionCode());
        params.put("chanleid", AppUtil.getChannel(context));
        params.put("imei", AppUtil.getDeviceId(context));
        params.put("vername", AppLess.versionName());

        // A user without a uid falls back to the device's unique id, so the request still carries
        // an identifier.
        if (TextUtils.isEmpty(user.uid)) {
            params.put("uniqueid", AppUtil.getUniqueId());
        } else {
            params.put("uniqueid", user.uid);
        }
        params.put("type", "1");
        params.put("userCode",UserSession.getUser(context).ShareCode);
        // With the flag on, a user with no authorization goes to /free/user/basicUserInfoYK and
        // everyone else to basicUserInfoPath. With the flag off, basicUserInfoPath is used under
        // the webvip module.
        postApi(Flags.defaultTrue ? "fizz" : "webvip", Flags.defaultTrue && user.getAuthorization()==null  ? "/free/user/basicUserInfoYK" : ApiPaths.basicUserInfoPath,params,VipModel.class,  new ApiCallback<VipModel>() {
            @Override
            public void onSuccess(VipModel model, String reason, String code) {
                // VipTrialManager.setVip runs before forwarding, so it has already run by the time
                // the caller's onSuccess executes. The caller may be null, in which case only
                // setVip happens, and failures are forwarded the same null-checked way.
                VipTrialManager.setVip(model);

                if (callback != null) {
                    callback.onSuccess(model, reason, code);
                }
            }

            @Override
            public void onFail(int status, String message) {
                if (callback != null) {
                    callback.onFail(status, message);
                }
            }
        });
    }

    /**
     * Despite its name, this posts to ApiPaths.mobileLoginPath, not registerPath. Phone and
     * password are sent Base64-encoded under capitalised keys and again in plain text under
     * lower-case ones.
     */
    public static void registerByPhone(Context context, String phone, String pwd,  ApiCallback<PhoneRect> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserName", Base64Encoder.encode(phone.getBytes()));
        params.put("Password", Base64Encoder.encode(pwd.getBytes()));
        params.put("Imei", AppUtil.getDeviceId(context));
        params.put("MdUniqueid", AppUtil.getUniqueId());
        params.put("ProductId", 127);
        params.put("Version", AppLess.versionName());
        params.put("ChannalId",AppUtil.getChannel(context));
        params.put("ApiVer",1);
        params.put("mobile",phone);
        params.put("password",pwd);
        params.put("userCode",0);
        postApi("wsv2", ApiPaths.mobileLoginPath, params,PhoneRect.class, callback);

    }

    /**
     * Registers through registerPath with the SMS code. The password goes out five times under
     * different keys (Base64 twice, plain three times), the phone three times with one
     * Base64-encoded, and the code twice.
     */
    public static void registerWithCode(Context context, String phone,String pwd,String code, ApiCallback<PhoneRect> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserName", Base64Encoder.encode(phone.getBytes()));
        params.put("Password", Base64Encoder.encode(pwd.getBytes()));
        params.put("ConfirmPassword",Base64Encoder.encode(pwd.getBytes()));
        params.put("Code", code);
        params.put("Imei", AppUtil.getDeviceId(context));
        params.put("MachineUniqueId",AppUtil.getUniqueId());
        params.put("source", 0);
        params.put("MdUniqueid", AppUtil.getUniqueId());
        params.put("ProductId", 127);
        params.put("Version", AppLess.versionName());
        params.put("ChannalId",AppUtil.getChannel(context));
        params.put("language","zh");
        params.put("ApiVer",1);
        params.put("phone",phone);
        params.put("phoneCode",code);
        params.put("password",pwd);
        params.put("secondPassword",pwd);
        params.put("userName",phone);
        params.put("confirmPassword",pwd);
        postApi("wsv2", ApiPaths.registerPath, params,PhoneRect.class, callback);

    }




    /**
     * The reason code is sent as both SendReason and type, and the number both Base64-encoded and
     * plain; Token is always empty.
     */
    public static void sendSmsCode(final Context context, String mobile, int type, final ApiCallback<StatusResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("Mobile",Base64Encoder.encode(mobile.getBytes()));
        params.put("SendReason", type);
        params.put("ProductId", 127);
        params.put("Token","");
        params.put("ChannalId", AppUtil.getChannel(context));
        params.put("Version", AppLess.versionName());
        params.put("language","zh");
        params.put("ApiVer",1);
        params.put("phone",mobile);
        params.put("type",type);
        postApi("wsv2", ApiPaths.smsCodePath, params,StatusResponse.class, callback);

    }

    /**
     * Blocking counterpart of downloadFile. It returns the saved file's absolute path, or null
     * when the response or body is missing or any exception is thrown, so callers only need a null
     * check.
     */
    public static String downloadFileSync(Object tag, String imgUrl, String targetPath) {
        try {
            String name = String.valueOf(System.currentTimeMillis())+".jpg";
            Response2<File> response= HttpClient.get(imgUrl).tag(tag)
                    .converter(new FileConverter(targetPath, name))
                    .adapt()
                    .execute();

            if (response != null && response.body() != null) {
                return response.body().getAbsolutePath();
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts to changePasswordPath. The SMS code is sent under three keys and the new password
     * under four, one of them Base64-encoded.
     */
    public static void resetPassword(Context context,String phone,String password,String code, ApiCallback<StatusResponse> callback){
        Map<String, Object> params=new HashMap<>();
        params.put("PhoneNumber", Base64Encoder.encode(phone.getBytes()));
        params.put("SmsCode",code);
        params.put("NewPassword",Base64Encoder.encode(password.getBytes()));
        params.put("ProductId", 127);
        params.put("ChannalId",AppUtil.getChannel(context));
        params.put("Version",AppLess.versionName());
        params.put("language","zh");
        params.put("ApiVer",1);
        params.put("phone",phone);
        params.put("valCode",code);
        params.put("phoneCode",code);
        params.put("secondPassword",password);
        params.put("password",password);
        params.put("confirmPassword",password);
        postApi("wsv2",ApiPaths.changePasswordPath,params,StatusResponse.class,callback);
    }
}
