/*
 * Hosts the video-chat screen: a tab strip over a ViewPager of AnchorListContainerFragment lists,
 * plus search, a layout toggle, a notification banner, a gender switch and a room shortcut.
 * initViews builds the pager from the global config and the user's role. The page listener shows
 * the gender switch only on the recommend page and refreshes whichever list is selected. Clicks
 * arrive through onClick from VideoChatFragment_ViewBinding. The layout mode and coupon count are
 * pushed into every list, and gender changes go out as a SwitchGenderEvent on EventBus. Each
 * resume rechecks notification permission and refetches coupons.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.entity.CouponData;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.SwitchGenderEvent;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.ui.activity.SearchActivity;
import com.jalrevex.xb.ui.adapter.AnchorFragmentPagerAdapter;
import com.jalrevex.xb.util.NotificationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoChatFragment extends BaseFragment {

    ImageView ivSearch;

    ViewPager viewpager;

    /**
     * Pages in tab order; every entry is an AnchorListContainerFragment, which the casts in the
     * page listener, the layout update and the coupon handler rely on.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * In the full tab set, recommend is the third title added, after the first tab and 新人, so its
     * index is 2.
     */
    private static final int POSITION_RECOMMAND = 2;

    // 单列/双列布局切换
    ImageView ivLayout;
    // 通知
    LinearLayout llNotification;
    TextView tvNotifyOpen;

    SlidingScaleTabLayout tabLayout;

    LinearLayout llGenderSwitch;
    TextView tvGenderSwitch;

    //当前选中的性别
    private int mGender = 2;

    /**
     * Index of the page on which tvGenderSwitch is shown: the recommend page, the only list that
     * sends the gender. initFragmentPager sets it to 0 in review mode and POSITION_RECOMMAND otherwise.
     */
    private int position_recommand = 1;

    /**
     * Either 0 or 1; onClick flips it and sends it to every list.
     */
    private int layoutType = 0;

    ImageView ivSmashEgg;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_videochat;
    }

    @Override
    protected void findViews(View rootView) {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void initViews() {
        initFragmentPager(viewpager);
        GlobalConfig config= GlobalConfigManager.getInstance().getGlobalConfig();
        // INVISIBLE rather than GONE, so both icons still take their space in the layout.
        if(config!=null&&config.getReview()==1){
            ivSearch.setVisibility(View.INVISIBLE);
            ivSmashEgg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void getData() {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the banner is rechecked here too.
        if (!hidden){
            checkNotificationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNotificationPermission();
        UmengManager.onPageStart(getClass().getSimpleName());
        // Coupons are refetched on every resume, so the lists get the current count after the user
        // returns from another screen.
        getCouponList();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }

    private void checkNotificationPermission() {
        boolean enable = NotificationUtil.checkNotifyEnabled(getActivity());

        // The banner is visible only while notifications are disabled.
        llNotification.setVisibility(enable ? View.GONE : View.VISIBLE);

    }

    /**
     * Called once from initViews; a second call would append more fragments to fragmentList and
     * add another page listener.
     */
    public void initFragmentPager(final ViewPager viewPager) {
        List<String> titleList = new ArrayList<>();
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        // Review config: a single recommend tab of type 2 with auto refresh, so the gender switch
        // belongs to page 0.
        if (config != null && config.getReview() == 1) {
            position_recommand = 0;
            AnchorListContainerFragment fragment = AnchorListContainerFragment.newInstance(2);
            fragmentList.add(fragment);
            fragment.setAutoRefresh(true);
            titleList.add("推荐");
        } else {
            position_recommand = POSITION_RECOMMAND;
            // Otherwise there are seven tabs. The first is type -1 for an anchor and type 0 for
            // anyone else, followed by types 1 through 6 in title order.
            if (UserManager.ins().getUserEntity().isAnchor()) {
                titleList.add("用户");
                fragmentList.add(AnchorListContainerFragment.newInstance(-1));
            } else {
                titleList.add("关注");
                fragmentList.add(AnchorListContainerFragment.newInstance(0));
            }
            titleList.add("新人");
            titleList.add("推荐");
            titleList.add("附近");
            titleList.add("女友");
            titleList.add("颜值");
            titleList.add("性感");
            fragmentList.add(AnchorListContainerFragment.newInstance(1));
            fragmentList.add(AnchorListContainerFragment.newInstance(2));
            fragmentList.add(AnchorListContainerFragment.newInstance(3));
            fragmentList.add(AnchorListContainerFragment.newInstance(4));
            fragmentList.add(AnchorListContainerFragment.newInstance(5));
            fragmentList.add(AnchorListContainerFragment.newInstance(6));
            // A limit of 7 on each side covers all seven pages, so none is destroyed while
            // swiping.
            viewPager.setOffscreenPageLimit(7);
        }
        // Titles and fragments are paired by index, so both lists must be filled in the same
        // order.
        viewPager.setAdapter(new AnchorFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titleList));
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int page) {

                // Example: in the full set, page 2 shows the switch and pages 0, 1 and 3 to 6 hide
                // it; in review mode, page 0 shows it.
                if (page == position_recommand) {
                    tvGenderSwitch.setVisibility(View.VISIBLE);
                } else {
                    tvGenderSwitch.setVisibility(View.GONE);
                }

                // The refresh is posted to run after this callback returns, and the page index
                // selects the list straight from fragmentList.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AnchorListContainerFragment) fragmentList.get(page)).refreshData();
                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called after the listener is registered, so the move from page 0 to 2 reaches
        // onPageSelected and the recommend list refreshes. With only the single review page,
        // ViewPager clamps the index to 0, nothing changes and the listener is not called.
        viewPager.setCurrentItem(2);
    }


    /**
     * Dispatches by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //搜索
            case R.id.ivSearch:
                SearchActivity.start(getActivity());
                break;
            case R.id.iv_layout:
                // Toggles between 0 and 1 and shows the icon for the new mode; for example, going
                // from 0 to 1 shows layout_two_column.
                if (layoutType == 1) {
                    layoutType = 0;
                    ivLayout.setImageResource(R.drawable.layout_one_column);
                } else if (layoutType == 0) {
                    layoutType = 1;
                    ivLayout.setImageResource(R.drawable.layout_two_column);
                }
                updateAnchorListFragmentLayout();
                break;
            // 开通通知
            case R.id.tvNotifyOpen:
                NotificationUtil.openNotificationSettings(getActivity());
                break;
            case R.id.llGenderSwitch:
                toggleGenderLayout();
                break;
            case R.id.iv_smash_egg:
                GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
                // Starts the room only when the config and its room info exist; the cast needs the
                // host activity to be a BaseActivity.
                if(globalConfig!=null&&globalConfig.getSmash_egg_room_info()!=null){
                    MultiRoomActivity.startActivity((BaseActivity) getActivity(), globalConfig.getSmash_egg_room_info().getRoom_id(),globalConfig.getSmash_egg_room_info().getShow_smash_egg() );
                }

                break;
            default:
                break;
        }
    }

    /**
     * 切换性别时发送事件通知列表更新
     */
    private void toggleGenderLayout() {
        //点击后切换到另一性别
        mGender = (mGender == 1) ? 2 : 1;
        // Example: mGender starts at 2, one click makes it 1, the switch reads 看女生 and the event
        // carries 1. Until the first click, the label is whatever the layout holds.
        updateSwitchLayout(mGender);
        EventBus.getDefault().post(new SwitchGenderEvent(mGender));
    }

    private void updateSwitchLayout(int gender) {
        String title;
        int icon;
        // Gender 2 gets the man label and icon; any other value gets the woman ones.
        if (gender == 2) {
            //看男生
            title = "看男生";
            icon = R.drawable.ic_home_man;
        } else {
            //看女生
            title = "看女生";
            icon = R.drawable.ic_home_woman;
        }
        tvGenderSwitch.setText(title);
        tvGenderSwitch.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Applies the current layoutType to every list, including pages not on screen.
     */
    private void updateAnchorListFragmentLayout() {
        for (BaseFragment fragment : fragmentList) {
            ((AnchorListContainerFragment) fragment).setLayoutType(layoutType);
        }
    }

    private void getCouponList() {
        // The response passes through the server and scheduler transformers and is composed with
        // bindToLifecycle before subscribing; errors fall to RxSubscriber's own handling.
        Api.sDefaultService.getCouponList()
                .compose(Transformer.<CouponData>serverTransformer())
                .compose(Transformer.<CouponData>switchSchedulers())
                .compose(this.<CouponData>bindToLifecycle())
                .subscribe(new RxSubscriber<CouponData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(CouponData couponData) {
                        super.onNext(couponData);
                        // Uses the count of the first room entry only, and only when the package
                        // and its room list exist and are non-empty; otherwise the lists keep
                        // their previous count. Example: rooms with counts 3 and 5 send 3 to every
                        // list.
                        if(couponData.getPackageX()!=null && couponData.getPackageX().getRoom()!=null
                                && !couponData.getPackageX().getRoom().isEmpty()){
                            for(BaseFragment fragment:fragmentList){
                                ((AnchorListContainerFragment)fragment).setVoucherCount(couponData.getPackageX().getRoom().get(0).getCount());
                            }
                        }
                    }
                });
    }
}
