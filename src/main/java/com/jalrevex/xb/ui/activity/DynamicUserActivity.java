/*
 * Shows one user's dynamics list inside a layout that also holds a publish button. start
 * serialises the user into the intent, and onCreate restores it before the base class runs.
 * updateUI hides the publish button unless that user is the signed-in one, then adds a fragment
 * for the user into rl_container. Taps on the publish button, wired by the binding class, open the
 * publish screen.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.biaoqing.lib.activity.BaseActivity;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.fragment.DynamicUserFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

/**
 * 用户动态 activity
 */

public class DynamicUserActivity extends BaseActivity {

    /**
     * 启动页面key 传object
     */
    public static final String KEY_USER = "user";
    /**
     * Both views are assigned by DynamicUserActivity_ViewBinding; findViews here does nothing.
     */
    RelativeLayout rlContainer;
    ImageView ivDynamicPublic;
    private AnchorEntity anchorEntity;

    /**
     * 启动页面
     *
     * @param context     上下文
     * @param anchorEntity 用户
     */
    public static void start(Context context, AnchorEntity anchorEntity) {
        Intent intent = new Intent(context, DynamicUserActivity.class);
        // Passed as a Serializable extra, matching the getSerializableExtra cast in onCreate.
        intent.putExtra(KEY_USER, anchorEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        anchorEntity = (AnchorEntity) getIntent().getSerializableExtra(KEY_USER);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_user);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void updateUI() {
        // Uid comparison: the publish button stays visible only when the shown user is the current
        // one.
        if (UserManager.ins().getUid() != anchorEntity.getUid()){
            ivDynamicPublic.setVisibility(View.GONE);
        }
        DynamicUserFragment fragment = DynamicUserFragment.newInstance(anchorEntity);
        // commitAllowingStateLoss lets the add go through even if the activity's state was already
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dynamic_public:
                // 动态发布 点击
                DynamicPublicActivity.start(getActivity());
                break;
        }
    }
}
