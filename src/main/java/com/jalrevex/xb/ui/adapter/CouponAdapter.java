/*
 * Shows a horizontal-style list of recommended anchors, each with an avatar and a nickname.
 * Tapping a row opens that anchor's UserDetailActivity, which is where a chat can be started.
 */
package com.jalrevex.xb.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.lzy.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费券页推荐的主播，点击进入主页发起聊天
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    /**
     * Kept by reference. Items added to the caller's list show after notifyDataSetChanged.
     */
    private List<AnchorEntity> anchors;

    public CouponAdapter(List<AnchorEntity> anchors) {
        // A null list is replaced with an empty one, so getItemCount returns 0 instead of
        // throwing.
        this.anchors = anchors == null ? new ArrayList<AnchorEntity>() : anchors;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(final CouponHolder holder, int position) {
        final AnchorEntity anchor = anchors.get(position);
        // default_head is passed to the loader as the fallback avatar resource.
        GlideImageLoader.loadImage(anchor.getPortrait(), R.drawable.default_head, holder.civAvatar);
        holder.tvNick.setText(anchor.getNick());
        // Rebound on every bind, so the captured anchor is always this row's item, even in a
        // recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(v.getContext(), anchor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    /**
     * Looks up the avatar and nickname views once per holder, so binding does not repeat
     * findViewById.
     */
    static class CouponHolder extends RecyclerView.ViewHolder {
        CircleImageView civAvatar;
        TextView tvNick;

        CouponHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_coupon_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_coupon_nick);
        }
    }
}
