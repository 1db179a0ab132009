/*
 * Shows a post's image URLs as a grid of rounded thumbnails. Tapping a cell passes its index to
 * OnDynamicImageListener, so the page can, for example, open a viewer at that image.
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

import java.util.List;

/**
 * 动态的九宫格图片，点击某张图回调其下标
 */
public class DynamicGridImagesAdapter extends BaseListAdapter<String> {

    /**
     * May be null, in which case image taps are ignored.
     */
    private OnDynamicImageListener mListener;

    public DynamicGridImagesAdapter(Context context, List<String> list, OnDynamicImageListener listener) {
        super(context, list);
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_grid_image, parent, false);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_grid_image);
        // Reloads the image on every call, so a recycled cell always shows the URL at this
        // position.
        GlideImageLoader.loadRoundRectImage(listData.get(position), 5, 0, ivImage);
        // The listener is replaced on each bind, so the captured position is the current cell's
        // index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickImage(position);
                }
            }
        });
        return convertView;
    }

    public interface OnDynamicImageListener {
        void onClickImage(int position);
    }
}
