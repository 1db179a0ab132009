package com.tencent.qcloud.uikit.business.xbext;

/**
 * Stand-in for the app's customised TUIKit extension (com.tencent.qcloud.uikit.business.xbext): the system accounts
 * (customer service, system notices) and the server's review flag, set from the global config.
 */
public class XBExtIntercepter {
    public static int ID_CUSTOMER_SERVICE;
    public static int ID_SYSTEM_MESSAGE;
    public static int SYSTEM_REViEW;
}
