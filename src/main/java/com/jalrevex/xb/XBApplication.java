package com.jalrevex.xb;

import android.app.Application;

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
        sInstance = this;
    }
}
