/*
 * Screen showing an intimacy ranking for one user. start() passes the uid as an intent extra,
 * onCreate stores it, and setContentView puts a ranking fragment of type 2 into the container.
 * Other code reads the uid back through getRankUid, which gives 0 when the extra was missing.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.fragment.RankDetailFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

/**
 * Description：亲密榜
 */
public class IntimacyActivity extends BaseActivity {

    public static final String KEY_UID = "uid";

    @BindView(R.id.rlContainer)
    FrameLayout rlContainer;
    @BindView(R.id.nbIntimacy)
    NavigationBar nbIntimacy;
    private int starUid = 0;


    /**
     * Launches the screen from the given context for this user id, which onCreate reads back under
     * KEY_UID.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent();
        intent.setClass(context, IntimacyActivity.class);
        intent.putExtra(KEY_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so getRankUid already returns the passed uid during anything
        // super.onCreate runs.
        starUid = getIntent().getIntExtra(KEY_UID, 0);

        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // With the status bar translucent, the content would sit under it; padding the content
        // view by the status bar height moves it back below.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_intimacy);

        // A fresh fragment replaces the one the fragment manager restores on recreate, which has
        // lost its ranking type. commitAllowingStateLoss does not throw after state is saved, but
        // the replace may then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, getFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void findViews() {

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

    public Fragment getFragment() {
        //按照需求修改type参数来显示想要的方榜
        return RankDetailFragment.newInstance(2);
    }

    public int getRankUid() {
        return starUid;
    }
}
