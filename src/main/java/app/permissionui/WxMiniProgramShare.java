/*
 * Opens and shares WeChat mini-program pages through the WeChat open SDK. One static IWXAPI is
 * created by whichever method runs first and is reused after that. launchMiniProgram sends a
 * launch request at once. shareProduct and shareGoods build a mini-program message and load its
 * thumbnail with Glide. They send the share request only when the bitmap arrives, so a failed
 * image load sends nothing.
 */
package app.permissionui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramShare {

    private static IWXAPI wxApi;

    /**
     * Example: "miniProgram" yields "miniProgram" followed by the current epoch milliseconds, a
     * tag that changes with the clock.
     */
    static String makeTransaction(String type) {
        return appendTimestamp(type);
    }

    /**
     * A null prefix yields the millisecond digits alone.
     */
    private static String appendTimestamp(String str) {
        if (str == null) {
            return System.currentTimeMillis() + "";
        } else {
            return str + System.currentTimeMillis();
        }
    }

    public static void launchMiniProgram(Activity activity) {
        // Created with the activity given on the first call and kept for later calls from any
        // method.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        req.path = "/pages/index/index";                  //拉起小程序页面的可带参路径
        wxApi.sendReq(req);
        // Logged after the launch request has been handed to WeChat.
        StatsTracker.logEvent(activity, "smallprogram_mine");
    }

    /**
     * 分享小程序
     * @param context
     * @param goodsId
     * @param title
     * @param iconUrl
     */
    public static void shareProduct(Context context, String goodsId, String title, String iconUrl) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        }

        // goodsId is joined to a string, so a null id is logged as "null".
        StatsTracker.logEventWithId(context, "smallprogram_shop", "" + goodsId);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // The goods id becomes the id query parameter of the detail page path.
        miniProgramObj.path = "/pages/detail/detail?id=" + goodsId;            //小程序页面路径
        final WXMediaMessage message = new WXMediaMessage(miniProgramObj);
        message.title = title;                    // 小程序消息title
        // The title doubles as the description here, unlike shareGoods, which takes a separate
        // desc.
        message.description = title;      // 小程序消息desc

        // The message is final so the Glide callback can add the thumbnail and send it later, once
        // loading finishes.
        Glide.with(context).asBitmap()
                .load(iconUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide carry on with its usual failure handling, and
                        // no share request is made.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // AppUtil.bitmapToBytes turns the loaded bitmap into the thumbnail bytes
                        // before the request is built.
                        message.thumbData = AppUtil.bitmapToBytes(resource);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = makeTransaction("miniProgram");
                        req.message = message;
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话场景
                        wxApi.sendReq(req);
                        return false;
                    }
                })
                .submit(150, 150);

    }

    /**
     * Same flow as shareProduct, but with a page path and separate description supplied by the
     * caller, and an event logged without an id.
     */
    public static void shareGoods(Context context, String title, String desc, String iconUrl, String sharePath) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        }

        StatsTracker.logEvent(context, "smallprogram_goods");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = sharePath;            //小程序页面路径
        final WXMediaMessage message = new WXMediaMessage(miniProgramObj);
        message.title = title;                    // 小程序消息title
        message.description = desc;      // 小程序消息desc

        Glide.with(context).asBitmap()
                .load(iconUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        message.thumbData = AppUtil.bitmapToBytes(resource);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = makeTransaction("miniProgram");
                        req.message = message;
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话场景
                        wxApi.sendReq(req);
                        return false;
                    }
                })
                .submit(150, 150);
    }

}
