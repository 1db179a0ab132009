/*
 * RecyclerView adapter that fills one item_anchor_list row per AnchorEntity. Row taps go to the
 * adapter's item-click listener, while the call button goes straight to the owning
 * AnchorListFragment's beginVideoCall. A voucher count set from outside replaces the price text on
 * every row and redraws the list. The global review flag hides both status and price.
 */
package com.jalrevex.xb.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.ui.fragment.AnchorListFragment;

/**
 * 单列主播列表：封面、昵称、状态、签名、城市、价格（有免费券时显示免费分钟），右侧直接发起视频聊天
 */
public class AnchorListAdapter extends BaseRecyclerAdapter<AnchorEntity> {

    /**
     * Owning fragment that receives call-button taps.
     */
    private AnchorListFragment mFragment;

    /**
     * 免费分钟数，大于 0 时替换每行的价格
     */
    private int mVoucherCount = 0;

    public AnchorListAdapter(AnchorListFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Redraws every row because the count changes each row's price text.
     */
    public void setmVoucherCount(int voucherCount) {
        mVoucherCount = voucherCount;
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_list, parent, false);
        final AnchorHolder holder = new AnchorHolder(v);
        // Listeners are set once per holder. The position is read from the holder when the click
        // happens, since a holder is reused for different rows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getIAdapterPosition();
                // Row taps are ignored when no item-click listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, data.get(position), v);
                }
            }
        });
        holder.tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1：视频通话
                mFragment.beginVideoCall(data.get(holder.getIAdapterPosition()), 1);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        AnchorEntity entity = data.get(position);
        AnchorHolder anchorHolder = (AnchorHolder) holder;
        anchorHolder.tvNick.setText(entity.getNick());
        // user_type 0 shows a bundled default cover chosen by gender: 1 picks the male image, any
        // other value the female one. Other types load the cover URL with corner radius 6.
        if (entity.getUser_type() == 0) {
            anchorHolder.ivCover.setImageResource(entity.getGender() == 1 ? R.drawable.image_default_cover_male : R.drawable.image_default_cover_female);
        } else {
            GlideImageLoader.loadRoundRectImage(entity.getCover_img(), 6, 0, anchorHolder.ivCover);
        }
        anchorHolder.tvSignature.setText(entity.getSignature());
        // An empty or null city shows the placeholder text "火星".
        anchorHolder.tvLocation.setText(TextUtils.isEmpty(entity.getCity()) ? "火星" : entity.getCity());

        // Missing star info counts as price 0. With a voucher count of 3, every row shows 免费3分钟;
        // with no vouchers and price 20, the row shows 20钻/分.
        int price = entity.getStar_info() == null ? 0 : entity.getStar_info().getPrice();
        anchorHolder.tvPrice.setText(mVoucherCount > 0 ? "免费" + mVoucherCount + "分钟" : price + "钻/分");

        // Missing status info counts as 0. Both 0 and any value outside 1..5 keep the offline text
        // and background set below.
        int status = entity.getStatus_info() == null ? 0 : entity.getStatus_info().getWork_status();
        String statusString = "离线";
        int statusBg = R.drawable.bg_status_anchor_offline;
        switch (status) {
            case 1:
                statusString = "活跃";
                statusBg = R.drawable.bg_status_anchor_online;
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

        // 审核模式下不显示状态和价格
        GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
        // A null config counts as not in review, and only review == 1 hides the views. Both views
        // are made visible again otherwise, which matters because rows are reused.
        boolean review = globalConfig != null && globalConfig.getReview() == 1;
        anchorHolder.llStatus.setVisibility(review ? View.GONE : View.VISIBLE);
        anchorHolder.tvPrice.setVisibility(review ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds a row's views, looked up once when the row is inflated.
     */
    static class AnchorHolder extends IViewHolder {
        ImageView ivCover;
        TextView tvNick;
        LinearLayout llStatus;
        View vStatus;
        TextView tvStatus;
        TextView tvSignature;
        TextView tvLocation;
        TextView tvPrice;
        TextView tvCall;

        AnchorHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_anchor_cover);
            tvNick = (TextView) itemView.findViewById(R.id.tv_anchor_nick);
            llStatus = (LinearLayout) itemView.findViewById(R.id.ll_anchor_status);
            vStatus = itemView.findViewById(R.id.v_anchor_status);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_anchor_status);
            tvSignature = (TextView) itemView.findViewById(R.id.tv_anchor_signature);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_anchor_location);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_anchor_price);
            tvCall = (TextView) itemView.findViewById(R.id.tv_anchor_call);
        }
    }
}
