/*
 * Hosts HostRecordListFragment inside rl_container under a translucent status bar. onCreate makes
 * the bar translucent and pads the content root by its height. findViews adds the fragment only
 * when the fragment manager has not already restored one.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.biaoqing.lib.activity.BaseActivity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.fragment.HostRecordListFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

public class HostRecordListActivity extends BaseActivity {

    /**
     * Plain launcher; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HostRecordListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set only when this activity adds the fragment itself; it stays null after a recreate where
     * the manager restored the fragment.
     */
    private HostRecordListFragment fragment;
    RelativeLayout rlContaner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // Top padding equal to the status bar height keeps the layout below the translucent bar.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_host_record_list);
    }

    @Override
    protected void findViews() {
        FragmentManager manager = getSupportFragmentManager();
        // On recreate the fragment manager has already restored the list into rl_container.
        if (manager.findFragmentById(R.id.rl_container) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        fragment = new HostRecordListFragment();
        transaction.add(R.id.rl_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }
}
