/*
 * Lists the gifts of one type that can be bought in a four-column grid and keeps track of the
 * selected one, which the host panel reads through getGiftId. newInstance stores the type, getData
 * fetches the list for that type, and each response replaces gifts and resets the selection to the
 * first item. Tapping a cell moves selectIndex and redraws every cell, so only the selected one
 * carries the highlight background.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.CouponData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物面板里按类型列出的可购买礼物（四列），默认选中第一个
 */
public class MultiRoomNormalGiftFragment extends BaseFragment {

    /**
     * Defaults to 0 when the fragment is created without newInstance.
     */
    private int type;
    private RecyclerView rvGift;
    private List<CouponData.PackageBean.CouponRoom.Gift> gifts = new ArrayList<>();
    /**
     * Starts at 0 even before any data arrives; getGiftId checks the bounds before using it.
     */
    private int selectIndex = 0;
    private GiftAdapter giftAdapter = new GiftAdapter();

    /**
     * @param type 礼物类型，原样作为礼物列表请求的参数
     */
    public static MultiRoomNormalGiftFragment newInstance(int type) {
        MultiRoomNormalGiftFragment fragment = new MultiRoomNormalGiftFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        // 与背包页相同：一个礼物网格
        return R.layout.fragment_multi_room_bag_gift;
    }

    @Override
    protected void findViews(View view) {
        rvGift = (RecyclerView) view.findViewById(R.id.rvBagGift);
    }

    @Override
    protected void initViews() {
        rvGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvGift.setAdapter(giftAdapter);
    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void getData() {
        Api.sDefaultService.getGiftList(HttpParams.getGiftListParams(type))
                .compose(Transformer.<List<CouponData.PackageBean.CouponRoom.Gift>>serverTransformer())
                .compose(Transformer.<List<CouponData.PackageBean.CouponRoom.Gift>>switchSchedulers())
                .compose(this.<List<CouponData.PackageBean.CouponRoom.Gift>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<CouponData.PackageBean.CouponRoom.Gift>>() {
                    @Override
                    protected void onError(ApiException e) {
                        // Errors get only the base subscriber's handling, and the previous list
                        // stays on screen.
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<CouponData.PackageBean.CouponRoom.Gift> list) {
                        super.onNext(list);
                        // A null list becomes an empty one, so getItemCount and getGiftId can
                        // always call size.
                        gifts = list == null ? new ArrayList<CouponData.PackageBean.CouponRoom.Gift>() : list;
                        // Reset because the old index could point past the end of the new list or
                        // at a different gift.
                        selectIndex = 0;
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 未加载或没有礼物时为 -1
     */
    public int getGiftId() {
        // An empty or unloaded list gives -1, as does a selection of -1. With 5 gifts and index 2,
        // the id of the third gift is returned.
        if (selectIndex >= 0 && selectIndex < gifts.size()) {
            return gifts.get(selectIndex).getId();
        }
        return -1;
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false));
        }

        @Override
        public void onBindViewHolder(final GiftHolder holder, int position) {
            CouponData.PackageBean.CouponRoom.Gift gift = gifts.get(position);
            GlideImageLoader.loadImage(gift.getCover(), 0, holder.ivGift);
            // Only is_activity == 1 shows the tag image. The else branch hides it so a reused cell
            // does not keep an earlier gift's tag.
            if (gift.getIs_activity() == 1) {
                holder.ivTag.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImage(gift.getImage(), 0, holder.ivTag);
            } else {
                holder.ivTag.setVisibility(View.GONE);
            }
            holder.tvGiftName.setText(gift.getName());
            holder.tvGiftCoin.setText(String.valueOf(gift.getCoin_price()));
            // Passing 0 clears the highlight on reused cells that are no longer selected.
            holder.llGift.setBackgroundResource(position == selectIndex ? R.drawable.bg_stroke_gift_item : 0);
            holder.llGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time. The
                    // full notify redraws both the old and the new highlighted cell.
                    selectIndex = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    private static class GiftHolder extends RecyclerView.ViewHolder {
        View llGift;
        ImageView ivGift;
        ImageView ivTag;
        TextView tvGiftName;
        TextView tvGiftCoin;

        GiftHolder(View itemView) {
            super(itemView);
            llGift = itemView.findViewById(R.id.llGift);
            ivGift = (ImageView) itemView.findViewById(R.id.ivGift);
            ivTag = (ImageView) itemView.findViewById(R.id.tag);
            tvGiftName = (TextView) itemView.findViewById(R.id.tvGiftName);
            tvGiftCoin = (TextView) itemView.findViewById(R.id.tvGiftCoin);
            // 背包数量只在背包页显示
            itemView.findViewById(R.id.tv_bag_gift_count).setVisibility(View.GONE);
        }
    }
}
