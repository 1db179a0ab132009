/*
 * Supplies the rows of an anchor list in a RecyclerView built on BaseRecyclerAdapter, reading the
 * base class's data list and item click listener. onCreateViewHolder inflates a row and wraps it
 * in AnchorHolder, whose constructor binds its views. Row clicks go to the listener with the
 * entity at the holder's current position. onBindViewHolder fills every view from an AnchorEntity
 * and sets both branches of each choice, so a recycled row keeps nothing from its previous entity.
 * mVoucherCount is shared by all rows, and changing it through its setter redraws the whole list.
 */
package com.jalrevex.xb.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.PendantRecordData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.ui.fragment.AnchorListFragment;
import com.tencent.qcloud.uikit.common.component.picture.internal.ui.widget.RoundedRectangleImageView;

public class AnchorTwoListAdapter extends BaseRecyclerAdapter<AnchorEntity> {

    private AnchorListFragment mFragment;

    /**
     * Number of free minutes shared by every row. Above zero it replaces the per-minute price
     * text; at zero or below, the price is used.
     */
    private int mVoucherCount = 0;
    public int getmVoucherCount() {
        return mVoucherCount;
    }

    /**
     * notifyDataSetChanged makes rows that are already bound pick up the new count.
     */
    public void setmVoucherCount(int mVoucherCount) {
        this.mVoucherCount = mVoucherCount;
        notifyDataSetChanged();
    }


    public AnchorTwoListAdapter(AnchorListFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_small, parent, false);
        IViewHolder viewHolder = new AnchorHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at creation, because
                // the row may have moved since. A negative value means the holder has no adapter
                // position any more, and the click is dropped.
                int position = viewHolder.getIAdapterPosition();
                if (position < 0) {
                    return;
                }
                AnchorEntity anchorEntity = data.get(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, anchorEntity, v);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        AnchorEntity entity = data.get(position);
        AnchorHolder anchorHolder = (AnchorHolder) holder;
        anchorHolder.tvNick.setText(entity.getNick());
        // The price falls back to 0 when the entity has no star info.
        int price = 0;
        if (entity.getStar_info() != null) {
            price = entity.getStar_info().getPrice();
        }

        // With mVoucherCount 5, the free-minutes label is built from 5. With 0 and a price of 30,
        // the per-minute label is built from 30.
        if(mVoucherCount > 0) {
            anchorHolder.tvPrice.setText("免费" + mVoucherCount + "分钟");
        }else {
            anchorHolder.tvPrice.setText(price + "钻/分");
        }
        // Whichever text was chosen, tvPrice ends every bind hidden.
        anchorHolder.tvPrice.setVisibility(View.GONE);

        anchorHolder.rriBg.setImageResource(R.drawable.bg_anchor_info);
        // User type 0 gets a local default cover picked by gender: 1 gives the male image and any
        // other value the female one. Other user types load cover_img instead.
        if(entity.getUser_type() == 0 ){
            int imageId = R.drawable.image_default_cover_female;
            if(entity.getGender() == 1)
                imageId = R.drawable.image_default_cover_male;
            anchorHolder.rriCover.setImageResource(imageId);
        }else {
            GlideImageLoader.loadImage(entity.getCover_img(), 0, anchorHolder.rriCover);
        }
        // Missing status info counts as status 0. Like any value outside 1 to 5, it keeps the
        // offline label and background set just below.
        int status = entity.getStatus_info() == null ? 0 : entity.getStatus_info().getWork_status();
        String statusString = "离线";
        int statusBg = R.drawable.bg_status_anchor_offline;
        // Cases 3 and 5 share one background drawable and differ only in their label.
        switch (status) {
            case 1:
                statusString = "活跃";
                statusBg = R.drawable.bg_status_layout_video;
                break;
            case 2:
                statusString = "在线";
                statusBg = R.drawable.bg_status_anchor_online;
                break;
            case 3:
                statusString = "视频中";
                statusBg = R.drawable.bg_status_anchor_video;
                break;
            case 4:
                statusString = "勿扰";
                statusBg = R.drawable.bg_status_anchor_busy;
                break;
            case 5:
                statusString = "语音中";
                statusBg = R.drawable.bg_status_anchor_video;
                break;
        }
        anchorHolder.vStatus.setBackgroundResource(statusBg);
        anchorHolder.tvStatus.setText(statusString);

        GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
        // The status block is hidden only when the global config exists and its flag reads 1. A
        // missing config leaves the block visible.
        if (globalConfig != null && globalConfig.getReview() == 1) {
            anchorHolder.llStatus.setVisibility(View.GONE);
        } else {
            anchorHolder.llStatus.setVisibility(View.VISIBLE);
        }

        // An empty or null city hides the location view, so an old city is never left showing.
        if(!TextUtils.isEmpty(entity.getCity())) {
            anchorHolder.tvLocation.setVisibility(View.VISIBLE);
            anchorHolder.tvLocation.setText(entity.getCity());
        }else {
            anchorHolder.tvLocation.setVisibility(View.GONE);
        }

        //处理头像挂件
        PendantRecordData pendantRecordData = entity.getPendant_info();
        // The pendant loads only when the record, its inner pendant info and a non-empty URL all
        // exist. Otherwise the image is cleared and the view made INVISIBLE, which keeps its space
        // in the layout.
        if(pendantRecordData != null && pendantRecordData.getPendant_info() != null && !TextUtils.isEmpty(pendantRecordData.getPendant_info().getUrl())) {
            GlideImageLoader.loadImage(pendantRecordData.getPendant_info().getUrl(), 0, anchorHolder.ivPendant);
            anchorHolder.ivPendant.setVisibility(View.VISIBLE);
        }else {
            anchorHolder.ivPendant.setImageResource(0);
            anchorHolder.ivPendant.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the row's views. ButterKnife.bind fills these fields through
     * AnchorTwoListAdapter$AnchorHolder_ViewBinding, so they are usable only after that call
     * returns.
     */
    static class AnchorHolder extends IViewHolder {

        RoundedRectangleImageView rriCover;
        TextView tvNick;
        TextView tvPrice;
        TextView tvLocation;
        RoundedRectangleImageView rriBg;
        View vStatus;
        TextView tvStatus;
        LinearLayout llStatus;
        ImageView ivPendant;

        public AnchorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both image views get the same corner radius of 9. It is set once per holder, not on
            // every bind.
            rriCover.setRadius(9F);
            rriBg.setRadius(9F);
        }

    }


}
