/*
 * Process-wide list of live BaseActivity instances in creation order. BaseActivity adds itself in
 * onCreate and removes itself in onDestroy, so the last entry is the most recently created
 * activity that is still alive.
 */
package com.biaoqing.lib.utils.image;

import com.biaoqing.lib.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：BaseActivity 创建时入栈，销毁时出栈，最后一个为当前界面。
 */
public class AppManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final AppManager INSTANCE = new AppManager();

    private final List<BaseActivity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * 当前（最后打开的）界面，没有时为 null
     */
    public BaseActivity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 栈中最近打开的指定类型界面，没有时为 null
     */
    public BaseActivity findActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Compares exact classes, so subclasses of cls do not match; the search runs from
            // newest to oldest.
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * 关闭所有界面
     */
    public void finishAllActivity() {
        // Loops over a copy, so removeActivity calls made while it runs cannot disturb the
        // iteration; entries leave the list only when each activity's onDestroy runs.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
