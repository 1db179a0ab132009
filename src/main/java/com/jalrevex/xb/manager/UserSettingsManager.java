package com.jalrevex.xb.manager;

import com.google.gson.reflect.TypeToken;
import com.jalrevex.xb.util.Pickles;

/**
 * Not a singleton. Every instance reads and writes the same shared key.
 */
public class UserSettingsManager {
    public static final String KEY_WORK_STATUS = "WORK_STATUS";

    public void saveWorkStatus(int status) {
        Pickles.getDefaultPickle().put(KEY_WORK_STATUS, status);
    }

    public int getWorkStatus() {
        // The stored Integer is unboxed to int, so a null result would throw.
        return Pickles.getDefaultPickle().get(KEY_WORK_STATUS, new TypeToken<Integer>() {
        }.getType());
    }
}
