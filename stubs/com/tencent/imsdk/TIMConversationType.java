package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk): one-to-one or group conversation. */
public enum TIMConversationType {
    C2C,
    Group
}
