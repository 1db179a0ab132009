/*
 * Hosts a RecordListFragment inside the FragmentContainerActivity base, with a translucent status
 * bar and the content padded down by the status bar height. The hook methods are left empty
 * because the fragment supplies all content and behaviour.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.biaoqing.lib.activity.FragmentContainerActivity;
import com.jalrevex.xb.ui.fragment.RecordListFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

public class CallRecordActivity extends FragmentContainerActivity {

    public static void start(Context context) {
        // The intent carries no extras, since the fragment gets no arguments from the activity.
        Intent intent = new Intent();
        intent.setClass(context, CallRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public Fragment getFragment() {
        // Each call returns a new RecordListFragment with no arguments set.
        return new RecordListFragment();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {

    }
}
