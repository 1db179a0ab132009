/*
 * Opens a topic detail screen for one label and fills it with a fragment built from that label's
 * id and name. start packs both values into the intent. onCreate reads them back into fields
 * before the base class is created, and getFragment passes them on to the fragment.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.biaoqing.lib.activity.FragmentContainerActivity;
import com.jalrevex.xb.ui.fragment.DynamicTopicDetailFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

/**
 * 动态 话题详情 Activity
 */

public class DynamicTopicDetailActivity extends FragmentContainerActivity {
    public static final String KEY_LABEL_ID = "label_id";
    public static final String KEY_LABEL_NAME = "label_name";

    private int labelId;
    private String labelName;

    /**
     * 启动 DynamicTopicDetailActivity
     *
     * @param context   上下文 Context
     * @param labelId   标签 Id
     * @param labelName 标签 名字
     */
    public static void start(Context context, int labelId, String labelName) {
        Intent intent = new Intent(context, DynamicTopicDetailActivity.class);
        // These keys must match the ones onCreate reads, or the screen opens with the defaults.
        intent.putExtra(KEY_LABEL_ID, labelId);
        intent.putExtra(KEY_LABEL_NAME, labelName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        // An intent without the id extra yields 0, and one without the name yields null.
        labelId = getIntent().getIntExtra(KEY_LABEL_ID, 0);
        labelName = getIntent().getStringExtra(KEY_LABEL_NAME);
        super.onCreate(savedInstanceState);
        // Status bar height as top padding moves the content below the bar made translucent at the
        // top of onCreate.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public Fragment getFragment() {
        return DynamicTopicDetailFragment.newInstance(
                labelId, labelName
        );
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }
}
