/*
 * Stand-in for the WeChat app (a sign-in service that cannot be had here). The host hands it every
 * request the WeChat SDK sends to the app; it prints what it got. A sign-in request is answered the way
 * the app answers: with a code for its signed-in user, which it asks of the server stand-in (app.server),
 * delivered to the caller's .wxapi.WXEntryActivity through the SDK's own message channel.
 */
package standin.wechat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every intent aimed at the com.tencent.mm package is appended to the shared received list,
 * alongside Provider queries. Commands other than sign-in only have their launch and message keys
 * printed. A sign-in starts a background thread that reads a code from the app.server property's
 * authorize endpoint, with errCode ERR_AUTH_DENIED on any failure. The reply is then posted to the
 * main looper, where reply packs the SendAuth.Resp and sends it from a com.tencent.mm package
 * context.
 */
public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    /** What the app was sent, newest last. */
    public static final List<Bundle> received = new CopyOnWriteArrayList<>();
    /** The WeChat user signed in on this device. */
    public static final String USER = "wx1001";

    /** Takes an intent meant for the WeChat app; false when it is for another app. */
    public static boolean handle(final Context context, Intent intent) {
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return false;
        }
        final Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        received.add(extras);
        int command = extras.getInt("_wxapi_command_type");
        System.out.println("wechat: got command " + command + " from " + extras.getString("_mmessage_appPackage")
                + " " + extras.getString("_mmessage_content"));
        if (command != ConstantsAPI.COMMAND_SENDAUTH) {
            for (String key : extras.keySet()) {
                if (key.startsWith("_wxobject") || key.startsWith("_wxapi_sendmessagetowx") || key.startsWith("_launch")) {
                    System.out.println("wechat:   " + key + " = " + extras.get(key));
                }
            }
            return true;
        }
        final SendAuth.Req req = new SendAuth.Req(extras);
        final String caller = extras.getString("_mmessage_appPackage");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = req.state;
            resp.transaction = req.transaction;
            try (InputStream in = new URL(System.getProperty("app.server") + "/wxapp/authorize?user=" + USER).openStream()) {
                resp.code = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } catch (Exception e) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = e.toString();
            }
            System.out.println("wechat: sign-in for " + USER + (resp.code != null ? ", code " + resp.code : " failed: " + resp.errStr));
            main.post(() -> reply(context, caller, resp));
        }).start();
        return true;
    }

    /**
     * The WeChat app's provider, through which the SDK hands over some requests (a mini program's
     * launch among them): it prints and keeps what it got.
     */
    public static class Provider extends ContentProvider {
        public static final String AUTHORITY = "com.tencent.mm.sdk.comm.provider";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Bundle request = new Bundle();
            request.putString("uri", uri.toString());
            request.putStringArray("selectionArgs", selectionArgs);
            received.add(request);
            System.out.println("wechat: got " + uri.getPath() + " " + java.util.Arrays.toString(selectionArgs));
            return new MatrixCursor(new String[]{"result"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void reply(Context context, String caller, SendAuth.Resp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller;
        args.targetClassName = caller + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + caller;
        try {
            MMessageActV2.send(context.createPackageContext(PACKAGE, 0), args);
        } catch (Exception e) {
            System.out.println("wechat: could not answer: " + e);
        }
    }
}
