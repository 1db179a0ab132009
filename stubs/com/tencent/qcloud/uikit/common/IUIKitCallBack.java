package com.tencent.qcloud.uikit.common;

/** Stand-in for the app's customised TUIKit (com.tencent.qcloud.uikit): result of a UI-kit call. */
public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
