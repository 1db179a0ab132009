package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app uses, with their app's package. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Stand-in only: the package of the platform's app on the phone. */
    public String getAppPackage() {
        return appPackage;
    }
}
