/*
 * Base for the app's activities. onCreate first registers the activity in the shared AppManager
 * stack. It then runs the subclass hooks in a fixed order, so the layout is inflated before
 * ButterKnife binds and before findViews, setListener and updateUI touch any view. onDestroy
 * reverses this: it closes the loading dialog, unbinds the views and removes the activity from the
 * stack. The class also offers a lazily created loading dialog, a two-press exit that finishes
 * every registered activity, and an optional layout listener that shrinks the content view while
 * the soft keyboard covers part of the window.
 */
package com.biaoqing.lib.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.biaoqing.lib.utils.image.AppManager;
import com.biaoqing.lib.widget.LoadingDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.xgr.utils.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 界面基类。onCreate 中依次调用 setContentView() → 绑定控件 → findViews() → setListener() → updateUI()。
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * Simple class name of the concrete subclass, not of BaseActivity, so each subclass gets its
     * own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the hooks run, so AppManager.currentActivity() already returns this
        // activity during updateUI.
        AppManager.getInstance().addActivity(this);
        setContentView();
        // Binding needs the inflated content view, so this must follow setContentView(); the
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        if (needAssistActivity()) {
            // Reads the first child of the content frame, so it must also come after
            // setContentView().
            assistActivity();
        }
        findViews();
        setListener();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, because a dialog still showing at that point
        // would leak its window.
        dismissLoadingDialog();
        super.onDestroy();
        unbinder.unbind();
        AppManager.getInstance().removeActivity(this);
    }

    /** 设置布局 */
    protected abstract void setContentView();

    protected abstract void findViews();

    protected abstract void setListener();

    protected abstract void updateUI();

    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 是否在软键盘弹出时把内容区缩到可见区域（透明状态栏下 adjustResize 不起作用），默认是
     */
    protected boolean needAssistActivity() {
        return true;
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Creates the dialog on first use and reuses it after that; it does nothing while the activity
     * is finishing, and repeated calls show it only once.
     */
    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 两秒内按两次返回键退出程序
     */
    public void doubleClickExitApp() {
        long now = System.currentTimeMillis();
        // Example: a press at 5000 ms after one at 3500 ms gives 1500, which is not above 2000, so
        // every activity is finished. A press at 6000 ms after 3500 ms gives 2500, so the hint
        // shows again and the window restarts from 6000.
        if (now - lastBackPressedTime > 2000) {
            lastBackPressedTime = now;
            ToastUtils.showShortToast(this, "再按一次退出程序");
        } else {
            AppManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 软键盘弹出时把内容高度设为可见区域的高度，收起时恢复
     */
    private void assistActivity() {
        // The view the subclass set as its layout, which is the first child of the framework's
        // content frame.
        final View content = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Bottom edge of the visible frame at the previous pass; it starts at 0, so the first
            // pass always computes a height.
            private int lastVisibleBottom;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                // Global layout fires often; with an unchanged visible bottom there is nothing to
                // resize, and this check also stops the requestLayout below from repeating the
                // work.
                if (visible.bottom == lastVisibleBottom) {
                    return;
                }
                lastVisibleBottom = visible.bottom;
                int fullHeight = content.getRootView().getHeight();
                int[] location = new int[2];
                content.getLocationOnScreen(location);
                // Example: a root height of 1920 and a visible bottom of 1100 leave 820 hidden,
                // which is above 1920 / 4 = 480. The height therefore becomes 1100 minus the
                // view's top on screen. When the hidden strip is 480 or less, the height returns
                // to MATCH_PARENT.
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // 可见区域比整屏少四分之一以上时认为软键盘已弹出
                params.height = fullHeight - visible.bottom > fullHeight / 4
                        ? visible.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
                // Applies the changed height; changing LayoutParams alone does not schedule a new
                // layout.
                content.requestLayout();
            }
        });
    }
}
