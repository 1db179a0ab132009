/*
 * Holds at most one chosen video as a path plus a cover, and shows it through three image views
 * from the inflated layout. setVideo is the one place that switches between the empty state (add
 * icon, with play and delete hidden) and the chosen state (cover loaded, with play and delete
 * shown). The constructor and the delete button both go through it with null. Tapping the cover
 * only notifies the listener, so the caller must hand the picked video back through setVideo.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.xb.R;

/**
 * 发布动态时选的视频：没选时显示"添加"，选了显示封面、播放标记和删除按钮
 */
public class DynamicPublicVideoView extends FrameLayout {

    private ImageView ivCover;
    private ImageView ivPlay;
    private ImageView ivDelete;
    private String videoPath;
    private String videoCover;
    private OnAddVideoListener onAddVideoListener;

    public DynamicPublicVideoView(Context context) {
        this(context, null);
    }

    public DynamicPublicVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_dynamic_public_video, this);
        ivCover = findViewById(R.id.iv_video_cover);
        ivPlay = findViewById(R.id.iv_video_play);
        ivDelete = findViewById(R.id.iv_video_delete);
        ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a path is set, taps on the cover do nothing.
                if (videoPath == null && onAddVideoListener != null) {
                    onAddVideoListener.onAddVideo();
                }
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both path and cover, which brings back the add state.
                setVideo(null, null);
            }
        });
        // Starts empty, so the add icon shows before any video is chosen.
        setVideo(null, null);
    }

    public void setOnAddVideoListener(OnAddVideoListener listener) {
        this.onAddVideoListener = listener;
    }

    /**
     * path 为 null 时清空
     */
    public void setVideo(String path, String cover) {
        videoPath = path;
        videoCover = cover;
        // Only the path decides the state; the cover is not checked.
        if (path == null) {
            ivCover.setImageResource(R.drawable.ic_add_image);
            ivPlay.setVisibility(GONE);
            ivDelete.setVisibility(GONE);
        } else {
            GlideImageLoader.loadImage(cover, 0, ivCover);
            ivPlay.setVisibility(VISIBLE);
            ivDelete.setVisibility(VISIBLE);
        }
    }

    /**
     * A null result means no video is chosen.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public interface OnAddVideoListener {
        void onAddVideo();
    }
}
