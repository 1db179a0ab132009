/*
 * Reuses the post list to show one user's posts. The title is 我的动态 for the signed-in user and the
 * user's nickname followed by 的动态 for anyone else.
 */
package com.jalrevex.xb.ui.fragment;

import com.biaoqing.lib.network.HttpResult;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.DynamicListResponse;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;

import rx.Observable;

/**
 * 某个用户发布的动态
 */
public class DynamicUserFragment extends DynamicListFragment {

    /**
     * newInstance is the only place this is set. initViews and every page request read it, so it
     * must not be null.
     */
    private AnchorEntity anchorEntity;

    public static DynamicUserFragment newInstance(AnchorEntity anchorEntity) {
        DynamicUserFragment fragment = new DynamicUserFragment();
        fragment.anchorEntity = anchorEntity;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        NavigationBar nbList = (NavigationBar) getView().findViewById(R.id.nb_list);
        nbList.setTitle(UserManager.ins().isMySelf(anchorEntity.getUid()) ? "我的动态" : anchorEntity.getNick() + "的动态");
    }

    @Override
    protected Observable<HttpResult<DynamicListResponse>> getListObservable() {
        // Requests this user's posts by uid for the page mPage holds now.
        return Api.sDefaultService.getDynamicList(HttpParams.getUserDynamicParams(anchorEntity.getUid(), mPage));
    }
}
