/*
 * Singleton that initialises LoginSdk once with the application context, then sends share requests
 * to the WeChatAuth singleton. shareWithCallback initialises WeChatAuth for the mapped platform
 * before it authorizes, and release hands teardown to that same shared instance.
 */
package app.share;

import android.app.Activity;
import android.content.Context;

import com.jy.login.auth.LoginSdk;
import com.jy.login.auth.PlatformMapper;
import com.jy.login.auth.ShareListener;
import com.jy.login.auth.WeChatAuth;
import com.jy.login.auth.SHARE_MEDIA;

/**
 * 分享管理器（单例）
 */
public class ShareManager {
    private static ShareManager instance;

    private ShareManager(Context context) {
        // The application context is used here, so the singleton holds no reference to an
        // Activity.
        LoginSdk.init(context.getApplicationContext());
    }

    public static ShareManager getInstance(Context context) {
        // Only the Context from the first call is used; later contexts are ignored once the
        // instance exists.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 发起分享，不使用回调
     */
    public void share(Activity activity, SHARE_MEDIA platform, ShareListener listener) {
        WeChatAuth.getInstance().login(activity, platform);
    }

    /**
     * 发起分享并注册回调
     */
    public void shareWithCallback(Activity activity, SHARE_MEDIA platform, ShareListener listener) {
        // Here the SHARE_MEDIA value is converted by PlatformMapper before WeChatAuth is
        // initialised, while share passes it straight to login.
        WeChatAuth.getInstance().initialize(activity, PlatformMapper.toPlatform(platform));
        
        WeChatAuth.getInstance().authorizeWithCleanup(listener);
    }

    public void release() {
        // This acts on the shared WeChatAuth instance, so it affects every user of that instance,
        // not only this manager.
        WeChatAuth.getInstance().release();
    }
}
