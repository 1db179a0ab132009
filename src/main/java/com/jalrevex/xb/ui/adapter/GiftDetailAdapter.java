/*
 * Shows the gifts on a profile page, each as a cover image with its received count written as "x"
 * plus the count; a count of 3 reads "x3". Rows are recycled, and every call reloads the cover and
 * resets the text.
 */
package com.jalrevex.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.response.GiftRankResponse;
import com.jalrevex.xb.R;

import java.util.List;

/**
 * 个人主页礼物栏：收到最多的几种礼物和数量
 */
public class GiftDetailAdapter extends BaseListAdapter<GiftRankResponse.GiftRank> {

    public GiftDetailAdapter(Context context, List<GiftRankResponse.GiftRank> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_detail, parent, false);
        }
        GiftRankResponse.GiftRank gift = listData.get(position);
        // Passes 0 as the loader's fallback resource argument, unlike the avatar adapters, which
        // pass default_head.
        GlideImageLoader.loadImage(gift.getCover(), 0, (ImageView) convertView.findViewById(R.id.iv_gift_cover));
        ((TextView) convertView.findViewById(R.id.tv_gift_count)).setText("x" + gift.getCount());
        return convertView;
    }
}
