package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK (com.tencent.imsdk): a vendor push token with the certificate id it belongs to. */
public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public long getBussid() {
        return bussid;
    }

    public String getToken() {
        return token;
    }
}
