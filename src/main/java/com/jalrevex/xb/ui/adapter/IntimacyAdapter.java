/*
 * Shows the top users of a profile's intimacy ranking as small avatars only. An entry without
 * user_info gets the default head image.
 */
package com.jalrevex.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.RankData;
import com.jalrevex.xb.R;

import java.util.List;

/**
 * 个人主页亲密榜栏：前几名的头像
 */
public class IntimacyAdapter extends BaseListAdapter<RankData.RankPageData.RankListData> {

    public IntimacyAdapter(Context context, List<RankData.RankPageData.RankListData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_avatar_small, parent, false);
        }
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.civ_small_avatar);
        RankData.RankPageData.RankListData item = listData.get(position);
        // Both branches set the image, so a recycled cell never keeps an earlier user's avatar.
        if (item.getUser_info() != null) {
            GlideImageLoader.loadImage(item.getUser_info().getPortrait(), R.drawable.default_head, ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.default_head);
        }
        return convertView;
    }
}
