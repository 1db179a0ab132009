package com.heytap.mcssdk.callback;

/** Stand-in for the OPPO/heytap push SDK callback adapter (com.heytap.mcssdk.callback.PushAdapter): override what you need. */
public class PushAdapter {

    /** responseCode 0 表示注册成功 */
    public void onRegister(int responseCode, String registerID) {
    }
}
