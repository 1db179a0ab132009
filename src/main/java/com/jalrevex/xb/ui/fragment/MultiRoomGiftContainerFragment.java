/*
 * Hosts the gift pages of a multi-room panel in a ViewPager and answers questions about the
 * current page. initData must run after vpGift is bound. It creates two
 * MultiRoomNormalGiftFragment pages and one bag page, installs them and opens on index 1. The
 * other methods index the same list by the pager's current position, so they depend on that page
 * order.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.biaoqing.lib.fragment.BaseFragment;
import com.jalrevex.xb.R;

import java.util.ArrayList;
import java.util.List;

public class MultiRoomGiftContainerFragment extends BaseFragment {
    ViewPager vpGift;

    /**
     * Pages in pager order: index 0 and 1 are normal gift pages and index 2 is the bag page. The
     * casts further down rely on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_multi_room_gift_container;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void findViews(View view) {

    }

    public void initData(ViewPager.OnPageChangeListener onPageChangeListener) {
        MultiRoomNormalGiftFragment multiRoomNormalGiftFragment = MultiRoomNormalGiftFragment.newInstance(0);
        fragments.add(multiRoomNormalGiftFragment);
        // The second page is created with argument 2, not 1, so for this page the pager index and
        // the newInstance argument differ.
        MultiRoomNormalGiftFragment multiRoomNormalGiftFragmentAm = MultiRoomNormalGiftFragment.newInstance(2);
        fragments.add(multiRoomNormalGiftFragmentAm);
        MultiRoomBagGiftFragment multiRoomBagGiftFragment = new MultiRoomBagGiftFragment();
        fragments.add(multiRoomBagGiftFragment);
        FragmentStatePagerAdapter fragmentStatePagerAdapter=new FragmentStatePagerAdapter(getChildFragmentManager()
        ) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }



        };
        vpGift.setAdapter(fragmentStatePagerAdapter);
        // With three pages, a limit of 3 covers every other page from any position. No page is
        // destroyed while scrolling, so their adapters and selections survive.
        vpGift.setOffscreenPageLimit(3);
        vpGift.addOnPageChangeListener(onPageChangeListener);
        // Opens on index 1, the normal page made with argument 2. The listener above is already
        // registered when this runs.
        vpGift.setCurrentItem(1);
    }

    /**
     * 获取当前礼物类型
     */
    public int getGiftType(){
        // Returns the pager index, not the argument passed to newInstance.
        return vpGift.getCurrentItem();
    }

    /**
     * 获取礼物id
     */
    public int getSelectGiftId(){
        // Example: on index 1, fragments.get(1) is the page made with newInstance(2), and its
        // getGiftId is returned. On index 2 the bag page answers, giving -1 if nothing is
        // selected. Any other position gives 0.
        int giftType=getGiftType();
        if (giftType==0){
            return ((MultiRoomNormalGiftFragment) fragments.get(giftType)).getGiftId();
        }else if (giftType==1) {
            return ((MultiRoomNormalGiftFragment) fragments.get(giftType)).getGiftId();
        } else if (giftType==2) {
            return ((MultiRoomBagGiftFragment) fragments.get(giftType)).getGiftId();
        }
      return 0;
    }

    /**
     * 背包礼物兑换
     */
    public void exchangeBagGifts(){
        ((MultiRoomBagGiftFragment) fragments.get(2)).exchangeBagGifts();
    }

    /**
     * 礼物页刷新数据
     */
    public void reloadData(){
        int giftType=getGiftType();
        // Only the bag page is refreshed, and only while it is showing; on other pages this does
        // nothing.
        if (giftType==2){
            ((MultiRoomBagGiftFragment) fragments.get(giftType)).getCouponList();
        }
    }

    /**
     * 设置当前页面
     */
    public void setCurrentPage(int position) {
        // Animated scroll; position must be 0, 1 or 2.
        vpGift.setCurrentItem(position,true);
    }
}
