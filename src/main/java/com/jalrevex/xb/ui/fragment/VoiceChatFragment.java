/*
 * Shows the voice-chat layout with no data or listeners. It tags its root view with 3 and reports
 * page start and end to analytics on resume and pause; its other hooks are empty.
 */
package com.jalrevex.xb.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.biaoqing.lib.fragment.BaseFragment;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;

public class VoiceChatFragment extends BaseFragment {



    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_voicechat;
    }

    @Override
    protected void findViews(View rootView) {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same tagging as UserDetailLeftFragment, which uses 0.
        getView().setTag(3);
    }
    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }
}
