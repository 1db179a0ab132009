/*
 * Wraps the Umeng share SDK for WeChat: one call checks whether WeChat is installed, and another
 * starts authorization and delivers the user's data through a listener. The listener adapter turns
 * Umeng's raw string map into WechatAuthData. Its start, error and cancel callbacks are empty, so
 * subclasses override only what they need.
 */
package com.jalrevex.umeng;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟第三方登录：微信是否安装、微信授权登录
 */
public class UmengExt {

    /**
     * Asks the Umeng SDK instance obtained from this activity whether WeChat is installed.
     */
    public static boolean isWechatInstall(Activity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 微信授权，拿到用户标识和令牌后回调 onComplete(SHARE_MEDIA, WechatAuthData)
     */
    public static void loginWechat(Activity activity, SimpleUMAuthListener listener) {
        // The result arrives later through the listener rather than as a return value.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * 授权回调，把友盟返回的数据转成 WechatAuthData
     */
    public abstract static class SimpleUMAuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            // Drops the action code and wraps the map, so subclasses receive the four parsed
            // values instead of raw keys.
            onComplete(media, new WechatAuthData(data));
        }

        public abstract void onComplete(SHARE_MEDIA media, WechatAuthData wechatAuthData);

        /**
         * Errors and cancels are ignored unless a subclass overrides these.
         */
        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
        }
    }
}
