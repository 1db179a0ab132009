/*
 * Hosts RelationUserFragment in a fragment container. The integer type passed to start travels as
 * an intent extra and is handed to the fragment's factory. The content is padded below a
 * translucent status bar.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.biaoqing.lib.activity.FragmentContainerActivity;
import com.jalrevex.xb.ui.fragment.RelationUserFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

public class RelationUserActivity extends FragmentContainerActivity {
    public static final String KEY_TYPE = "type";
    /**
     * Defaults to 0 when the intent has no type extra.
     */
    private int type = 0;

    public static void start(Context context, int type){
        Intent intent = new Intent(context, RelationUserActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        // Read before super.onCreate, so type is already set for anything the base class does
        // while it is being created.
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(
                0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public Fragment getFragment() {
        return RelationUserFragment.newInstance(type);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }
}
