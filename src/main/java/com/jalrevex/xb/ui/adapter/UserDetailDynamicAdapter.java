/*
 * Shows a profile's post thumbnails, from image or video-cover URLs, as rounded images. The URL at
 * each position is loaded into the recycled cell.
 */
package com.jalrevex.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;

import java.util.ArrayList;

/**
 * 个人主页动态栏的缩略图（图片或视频封面）
 */
public class UserDetailDynamicAdapter extends BaseListAdapter<String> {

    public UserDetailDynamicAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_detail_dynamic, parent, false);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_dynamic_image);
        // Every call reloads the URL, so a reused cell never shows an earlier thumbnail.
        GlideImageLoader.loadRoundRectImage(listData.get(position), 5, 0, ivImage);
        return convertView;
    }
}
