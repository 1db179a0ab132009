/*
 * Hosts one list per home tab by picking a child fragment when its views are built: the anchor
 * list for most types, or the recent-visitor list when type equals
 * AnchorListFragment.TYPE_USER_ACTION. Layout type and voucher count are cached here so that a
 * child created later starts with them, and they are passed on to an anchor list that already
 * exists. refreshData hands off to whichever child is attached, and onResume calls it only when
 * autoRefresh has been set.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.biaoqing.lib.fragment.BaseFragment;
import com.jalrevex.xb.R;

/**
 * 首页每个标签页的容器：放一个对应类型的主播列表；主播端的“用户”页(-1)放最近访客列表
 */
public class AnchorListContainerFragment extends BaseFragment {

    private int type;
    private int layoutType = 0;
    private int voucherCount = 0;
    /**
     * 只有一页时没有翻页回调去刷新，由容器在显示时自行刷新
     */
    private boolean autoRefresh = false;

    private AnchorListFragment mAnchorListFragment;
    private RelationUserFragment mRelationUserFragment;

    /**
     * type is kept in a plain field rather than in arguments, so it must be set through this
     * factory before the fragment is added.
     */
    public static AnchorListContainerFragment newInstance(int type) {
        AnchorListContainerFragment fragment = new AnchorListContainerFragment();
        fragment.type = type;
        return fragment;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_anchor_list_container;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void initViews() {
        Fragment fragment;
        // Each container sets only one of the two child references, and refreshData relies on
        // that.
        if (type == AnchorListFragment.TYPE_USER_ACTION) {
            mRelationUserFragment = RelationUserFragment.newInstance(RelationUserFragment.TYPE_VISITOR);
            fragment = mRelationUserFragment;
        } else {
            mAnchorListFragment = AnchorListFragment.newInstance(type, layoutType, voucherCount);
            fragment = mAnchorListFragment;
        }
        // Because this uses replace, running initViews again swaps the child instead of stacking a
        // second one. Allowing state loss lets the commit go through even after the state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_anchor_list_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoRefresh) {
            refreshData();
        }
    }

    /**
     * 超过刷新间隔才会真正刷新（由列表自己判断）
     */
    public void refreshData() {
        // isAdded keeps the call away from a child whose transaction has not run yet or that has
        // been removed.
        if (mAnchorListFragment != null && mAnchorListFragment.isAdded()) {
            mAnchorListFragment.refreshData();
        } else if (mRelationUserFragment != null && mRelationUserFragment.isAdded()) {
            mRelationUserFragment.refreshData();
        }
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        // 列表视图还没建好时，建好时按新布局创建
        if (mAnchorListFragment != null && mAnchorListFragment.getView() != null) {
            mAnchorListFragment.setLayoutType(layoutType);
        }
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
        // Unlike setLayoutType, this passes the value on even before the child has a view.
        if (mAnchorListFragment != null) {
            mAnchorListFragment.setVoucherCount(voucherCount);
        }
    }
}
