/*
 * Application subclass that publishes itself as a static instance, then sets up offline push and
 * log upload at start.
 */
package com.jalrevex.xb;

import android.app.Application;

import com.jalrevex.xb.manager.LogManager;
import com.jalrevex.xb.push.OfflinePushUtil;

/**
 * 应用入口
 */
public class XBApplication extends Application {

    private static XBApplication sInstance;

    public static XBApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before Api is first touched, because Api's static fields call
        // getInstance() to read the api_host string when xb.api is unset and would otherwise hit
        // null.
        sInstance = this;
        // 各厂商离线推送，只需在启动时配置一次
        OfflinePushUtil.setupTIMPush(this);
        // 应用回到前台时上传待上传的日志
        LogManager.getInstance().register(this);
    }
}
