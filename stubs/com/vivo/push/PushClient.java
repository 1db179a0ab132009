package com.vivo.push;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK (com.vivo.push.PushClient): after initialize(), turnOnPush answers 0 and the regId,
 * computed from the package, becomes available; before it, turnOnPush answers {@link #STATE_NOT_INITIALIZED}.
 */
public class PushClient {
    public static final int STATE_NOT_INITIALIZED = 101;
    private static PushClient sInstance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        regId = UUID.nameUUIDFromBytes(("vivo:" + context.getPackageName()).getBytes()).toString().replace("-", "");
        listener.onStateChanged(0);
    }

    /** 开启推送前为 null */
    public String getRegId() {
        return regId;
    }
}
