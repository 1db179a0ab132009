package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk): kinds of message element. */
public enum TIMElemType {
    Text,
    Custom
}
