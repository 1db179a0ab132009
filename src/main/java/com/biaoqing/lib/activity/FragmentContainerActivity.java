/*
 * Activity that hosts one fragment from getFragment() in its layout's container. The fragment is
 * added only when the container is empty, so getFragment() is not called when the system restores
 * the activity together with its fragment.
 */
package com.biaoqing.lib.activity;

import android.support.v4.app.Fragment;

import com.jalrevex.xb.R;

/**
 * 只放一个 fragment 的界面，fragment 由 getFragment() 提供。
 */
public abstract class FragmentContainerActivity extends BaseActivity {

    public abstract Fragment getFragment();

    @Override
    protected void setContentView() {
        setContentView(R.layout.lib_activity_fragment_container);
        // 界面重建时系统已恢复原来的 fragment
        if (getSupportFragmentManager().findFragmentById(R.id.lib_fragment_container) == null) {
            // commit() is asynchronous, so the fragment's views do not exist yet when findViews()
            // and updateUI() run right after this.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lib_fragment_container, getFragment())
                    .commit();
        }
    }
}
