/*
 * Shows the profile photo wall in the edit screen. An empty or null URL shows a centered "add
 * image" icon; any other URL is loaded center-cropped.
 */
package com.jalrevex.xb.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biaoqing.lib.base.BaseListAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;

import java.util.List;

/**
 * 编辑资料的照片墙，空字符串的格子是“添加照片”
 */
public class UserImageAdapter extends BaseListAdapter<String> {

    public UserImageAdapter(Activity activity, List<String> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_image, parent, false);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_user_image);
        String url = listData.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both render as the add cell.
        if (TextUtils.isEmpty(url)) {
            // The scale type is set in both branches because a recycled view keeps the one from
            // its previous row.
            ivImage.setScaleType(ImageView.ScaleType.CENTER);
            ivImage.setImageResource(R.drawable.ic_add_image);
        } else {
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.loadImage(url, 0, ivImage);
        }
        return convertView;
    }
}
