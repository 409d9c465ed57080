/*
 * Holds the WeChat app id and secret, which are set with setWeChat. It wraps them, together with a
 * platform, into the InitParams that each auth handler receives.
 */
package com.jy.login.auth;

/**
 * The sign-in settings of each platform: its app id and secret.
 */
public class PlatformMapper {

    private static String weChatAppId;
    private static String weChatAppSecret;

    /** What a platform's auth handler is initialised with. */
    public interface InitParams {
        /** Whether the platform app's signature is checked. */
        boolean checkSignature();

        /** Whether a stored token is dropped before each sign-in. */
        boolean isReauthRequired();
    }

    /**
     * Neither checks the signature nor requires a new sign-in; both answers are fixed at false.
     */
    public static class AppConfig implements InitParams {
        public String appId;
        public String appSecret;
        private final SHARE_MEDIA platform;

        AppConfig(SHARE_MEDIA platform, String appId, String appSecret) {
            this.platform = platform;
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public SHARE_MEDIA getPlatform() {
            return platform;
        }

        @Override
        public boolean checkSignature() {
            return false;
        }

        @Override
        public boolean isReauthRequired() {
            return false;
        }
    }

    /**
     * Configs built before this call hold a null id and secret, because they copy the values when
     * they are made.
     */
    public static void setWeChat(String appId, String appSecret) {
        weChatAppId = appId;
        weChatAppSecret = appSecret;
    }

    /**
     * Each call builds a new config from the current static values; every platform gets the WeChat
     * id and secret, since no others are stored.
     */
    public static InitParams forMedia(SHARE_MEDIA media) {
        return new AppConfig(media, weChatAppId, weChatAppSecret);
    }

    /**
     * Same result as forMedia.
     */
    public static InitParams toPlatform(SHARE_MEDIA media) {
        return forMedia(media);
    }
}
