/*
 * Shows the coupon gifts from a bag in a RecyclerView and tracks one selected cell.
 * onBindViewHolder draws each CouponRoom's gift cover, optional activity tag, name, coin price and
 * count, and outlines the cell at selectIndex. A tap moves selectIndex and redraws every cell.
 * Callers read the current choice through getSelectGift.
 */
package com.jalrevex.xb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.CouponData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.util.imageselect.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class BagGiftAdapter extends RecyclerView.Adapter<BagGiftAdapter.GiftViewHolder> {


    private List<CouponData.PackageBean.CouponRoom> gifts = new ArrayList<>();
    /**
     * Starts at 0, so the first gift is selected before any tap. getSelectGift returns null while
     * this index falls outside the list, for example after clearGifts.
     */
    private int selectIndex;
    //普通礼物0，活动礼物1
    private static final int TYPE_NORMAL = 0;
    /**
     * Compared with the gift's is_activity value: 1 shows the tag image, and any other value hides
     * it.
     */
    public static final int TYPE_ACTIVITY = 1;

    public BagGiftAdapter(List<CouponData.PackageBean.CouponRoom> gifts) {
        this.gifts = gifts;
    }

    public CouponData.PackageBean.CouponRoom getSelectGift() {
        if (selectIndex >= 0 && selectIndex < gifts.size()) {
            return gifts.get(selectIndex);
        }
        return null;
    }

    @Override
    public BagGiftAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BagGiftAdapter.GiftViewHolder holder, final int position) {
        CouponData.PackageBean.CouponRoom couponRoom = gifts.get(position);
        // gift_info is used without a null check, so every CouponRoom must carry one.
        CouponData.PackageBean.CouponRoom.Gift gift = couponRoom.getGift_info();
        GlideImageLoader.loadImage(gift.getCover(), 0, holder.ivGift);
        if (gift.getIs_activity() == TYPE_ACTIVITY) {
            holder.ivTag.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(gift.getImage(), 0, holder.ivTag);
        } else {
            holder.ivTag.setVisibility(View.GONE);
        }
        holder.tvGiftName.setText(gift.getName());
        holder.tvGiftCoin.setText(String.valueOf(gift.getCoin_price()));
        // Background 0 removes the outline, so a recycled cell that used to be selected loses it.
        if (position == selectIndex) {
            holder.llGift.setBackgroundResource(R.drawable.bg_stroke_gift_item);
        } else {
            holder.llGift.setBackgroundResource(0);
        }
        // The listener closes over this bind's position. A tap on the cell that is already
        // selected does nothing. A tap elsewhere redraws all cells, which moves the outline.
        holder.llGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectIndex != position) {
                    selectIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        holder.tvBagGiftCount.setText("x " + couponRoom.getCount());
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }


    static class GiftViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llGift;
        SquareImageView ivGift;
        ImageView ivTag;
        TextView tvGiftName;
        TextView tvGiftCoin;
        TextView tvBagGiftCount;

        GiftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Replaces the list with a new empty one instead of emptying the list passed to the
     * constructor, so the caller's list keeps its items. selectIndex is left unchanged, and
     * getSelectGift returns null while the list is empty.
     */
    public void clearGifts() {
        gifts = new ArrayList<CouponData.PackageBean.CouponRoom>();
        this.notifyDataSetChanged();
    }
}
