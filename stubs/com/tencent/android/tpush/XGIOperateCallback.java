package com.tencent.android.tpush;

/** Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush): result of a push call. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
