/*
 * Holds the app's global configuration in one lazily created instance. It copies the config's
 * system-user ids and review flag into static fields of XBExtIntercepter.
 */
package com.jalrevex.xb.manager;

import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.SystemUser;
import com.tencent.qcloud.uikit.business.xbext.XBExtIntercepter;

public class GlobalConfigManager {
    private GlobalConfig globalConfig;
    private GlobalConfigManager () {
    }
    private static class GlobalConfigManagerHolder {
        private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();
    }

    public static GlobalConfigManager getInstance() {
        return GlobalConfigManagerHolder.INSTANCE;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * The config is stored even when null. The static fields are overwritten only when both the
     * config and its system user are present, so otherwise they keep their earlier values.
     */
    public void setGlobalConfig(GlobalConfig config) {
        globalConfig = config;
        if (config != null && config.getSystem_user() != null) {
            XBExtIntercepter.ID_CUSTOMER_SERVICE = config.getSystem_user().getCs_uid();
            XBExtIntercepter.ID_SYSTEM_MESSAGE = config.getSystem_user().getNotice_uid();
            XBExtIntercepter.SYSTEM_REViEW = config.getReview();
        }
    }

    public SystemUser getSystemUser () {
        return globalConfig == null ? null : globalConfig.getSystem_user();
    }

    /**
     * Returns false while no config or system user is set; otherwise returns true when uid equals
     * the customer-service id or the notice id.
     */
    public boolean isSystemAccount (int uid) {
        return getSystemUser() != null && (uid == getSystemUser().getCs_uid() || uid == getSystemUser().getNotice_uid());
    }
}
