/*
 * Shows the user's bag gifts in a four-column grid and reports which one is selected. getData
 * fetches the coupon list, and each response installs a fresh adapter on the RecyclerView.
 * getGiftId and exchangeBagGifts then read or clear that adapter. Both treat a missing adapter, as
 * before the first response, as no data.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.CouponData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.ui.adapter.BagGiftAdapter;

public class MultiRoomBagGiftFragment extends BaseFragment {
    /**
     * Filled in by MultiRoomBagGiftFragment_ViewBinding; findViews stays empty.
     */
    RecyclerView rvBagGift;

    private BagGiftAdapter giftAdapter;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_multi_room_bag_gift;
    }

    @Override
    protected void initViews() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        rvBagGift.setLayoutManager(manager);
    }

    @Override
    protected void getData() {
        getCouponList();
    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void findViews(View view) {

    }

    /**
     * 背包礼物列表
     */
    public void  getCouponList() {
        // bindToLifecycle ties the subscription to the fragment's lifecycle, so a response that
        // arrives after the fragment ends does not reach onNext.
        Api.sDefaultService.getCouponList()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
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
                    public void onNext(CouponData bagGiftEntity) {
                        super.onNext(bagGiftEntity);
                        // A new adapter is built on every response, so a reload discards the
                        // previous selection, and giftAdapter always refers to the list on screen.
                        giftAdapter=new BagGiftAdapter(bagGiftEntity.getPackageX().getGift());
                        rvBagGift.setAdapter(giftAdapter);
                    }
                });
    }

    public int getGiftId(){
        // Returns -1 before any list has loaded, when nothing is selected, or when the selected
        // entry has no gift_info.
        if (giftAdapter == null) {
            return -1;
        }
        if (giftAdapter.getSelectGift()!= null && giftAdapter.getSelectGift().getGift_info()!= null){
            return giftAdapter.getSelectGift().getGift_info().getId();
        }
        return -1;
    }

    public void exchangeBagGifts(){
        if (giftAdapter == null) {
            return;
        }
        giftAdapter.clearGifts();
    }
}
