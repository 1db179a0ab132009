/*
 * Saves and reads one integer work status in the default Pickles store under KEY_WORK_STATUS, so
 * every instance sees the same stored value.
 */
package com.jalrevex.xb.manager;

import com.google.gson.reflect.TypeToken;
import com.jalrevex.xb.util.Pickles;

public class UserSettingsManager {
    public static final String KEY_WORK_STATUS = "WORK_STATUS";

    public void saveWorkStatus(int status) {
        Pickles.getDefaultPickle().put(KEY_WORK_STATUS, status);
    }

    /**
     * 0 when no status was ever saved.
     */
    public int getWorkStatus() {
        Integer status = Pickles.getDefaultPickle().get(KEY_WORK_STATUS, new TypeToken<Integer>() {
        }.getType());
        return status == null ? 0 : status;
    }
}
