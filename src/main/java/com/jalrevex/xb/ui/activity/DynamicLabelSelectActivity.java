/*
 * Hosts a label-picking fragment in a full-screen container and hands the picked label back to the
 * caller. onCreate copies the incoming id and name from the launching intent into selectedLabel.
 * getFragment passes that label to the fragment together with a listener. The listener writes the
 * chosen id and name back under the same two keys, sets RESULT_OK and closes the screen.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.biaoqing.lib.activity.FragmentContainerActivity;
import com.jalrevex.entity.DynamicLabelData;
import com.jalrevex.xb.ui.fragment.DynamicLabelSelectFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

/**
 * 动态 选择话题 Activity
 */

public class DynamicLabelSelectActivity extends FragmentContainerActivity {
    /**
     * 动态 选择话题 类型
     */
    public static final int LABEL_SELECT_REQUEST_CODE = 2000;
    public static final String KEY_LABEL_ID = "label_id";
    public static final String KEY_LABEL_NAME = "label_name";

    private DynamicLabelData selectedLabel = new DynamicLabelData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        // A launch without the id extra yields 0, and a missing name leaves the label's name null.
        selectedLabel.setId(getIntent().getIntExtra(KEY_LABEL_ID, 0));
        selectedLabel.setLabel(getIntent().getStringExtra(KEY_LABEL_NAME));
        super.onCreate(savedInstanceState);
        // Top padding equal to the status bar height keeps the content from sliding under the bar
        // made translucent at the start of onCreate.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public Fragment getFragment() {
        return DynamicLabelSelectFragment.newInstance(
                selectedLabel,
                new DynamicLabelSelectFragment.OnDynamicLabelSelectListener() {
                    @Override
                    public void onSelect(DynamicLabelData dynamicLabelData) {
                        Intent intent = new Intent();
                        // The result uses the same keys as the input, so a caller reads the answer
                        // with the constants it launched with.
                        intent.putExtra(KEY_LABEL_ID, dynamicLabelData.getId());
                        intent.putExtra(KEY_LABEL_NAME, dynamicLabelData.getLabel());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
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
