/*
 * Lists the videos in the device media store, newest first. When one is tapped, it reads the
 * video's size, rotation and duration, saves a cover thumbnail, and returns them as a LocalVideo
 * under the extra "video". The list is filled once in updateUI by queryVideos into the shared
 * videos list. VideoAdapter reads that list by position and onItemClick indexes into it, so both
 * see the same order. A video that cannot be read stays in the list and only produces a toast.
 */
package com.jalrevex.xb.util.video.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.bumptech.glide.Glide;
import com.jalrevex.xb.R;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.video.entity.LocalVideo;
import com.xgr.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择手机里的视频，选中后以"video"返回LocalVideo
 */
public class LocalVideosActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String KEY_VIDEO = "video";

    private ListView lvVideos;
    private TextView tvEmpty;
    /**
     * Each entry is {file path, duration in ms as a string}, both taken as they are from the media
     * store row.
     */
    private final List<String[]> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the page draw under a transparent status bar.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // The top padding equal to the bar height moves the content back below the bar, e.g. a 24
        // dp bar at density 3 adds 72 px.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_local_videos);
    }

    @Override
    protected void findViews() {
        lvVideos = findViewById(R.id.lv_local_videos);
        tvEmpty = findViewById(R.id.tv_local_videos_empty);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_local_videos_back).setOnClickListener(this);
        lvVideos.setOnItemClickListener(this);
    }

    @Override
    protected void updateUI() {
        queryVideos();
        // The empty view shows whenever queryVideos found nothing, including after a missing
        // storage permission.
        lvVideos.setEmptyView(tvEmpty);
        lvVideos.setAdapter(new VideoAdapter());
    }

    /**
     * Clicks are handled in onClick instead, which setListener registers and which checks for the
     * back icon's id.
     */
    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_local_videos_back) {
            finish();
        }
    }

    /**
     * 媒体库中的视频：路径、时长（毫秒），新的在前
     */
    private void queryVideos() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file no longer exists are skipped, so stale
                // media store entries never reach the list.
                if (path != null && new File(path).exists()) {
                    videos.add(new String[]{path, cursor.getString(1)});
                }
            }
        } catch (SecurityException e) {
            ToastUtils.showLongToast(this, "没有读取存储的权限");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into videos, because the adapter shows the same list in the same
        // order.
        LocalVideo video = readVideo(videos.get(position)[0]);
        if (video == null) {
            ToastUtils.showLongToast(this, "无法读取该视频，请换一个");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_VIDEO, video));
        finish();
    }

    /**
     * 读取宽高、旋转角度、时长，并截取封面
     */
    private LocalVideo readVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws a runtime exception for an unreadable path. Like any runtime
            // error in this block, it turns into a null result.
            retriever.setDataSource(path);
            LocalVideo video = new LocalVideo();
            video.setPath(path);
            // Missing or non-numeric metadata becomes 0 through parseLong instead of failing the
            // read.
            video.setWidth(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            video.setHeight(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            // Rotation is in degrees as the file reports it, e.g. 90. Width and height are stored
            // as extracted, without applying the rotation.
            video.setRotation((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            video.setDuration(parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // A missing thumbnail leaves cover null but does not make the video unreadable.
            video.setCover(saveCover(path));
            return video;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on both the success and the failure path, so the retriever is released
            // whichever result is returned.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // 已读完，释放失败不影响结果
            }
        }
    }

    private String saveCover(String path) {
        // MINI_KIND asks for the small thumbnail. The result is null when no frame can be decoded.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File file = new File(getCacheDir(), "video_cover_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The path is returned only when the file opened and compress ran without an
            // IOException.
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static long parseLong(String value) {
        try {
            // Null and non-numeric strings both map to 0, so a video of unknown duration shows
            // 00:00.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public String[] getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered, and inflates only when none is.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video, parent, false);
            }
            String[] item = getItem(position);
            ImageView ivCover = convertView.findViewById(R.id.iv_local_video_cover);
            TextView tvName = convertView.findViewById(R.id.tv_local_video_name);
            TextView tvDuration = convertView.findViewById(R.id.tv_local_video_duration);
            // Glide loads the cover from the video file itself, not from a saved thumbnail.
            Glide.with(LocalVideosActivity.this).load(Uri.fromFile(new File(item[0]))).into(ivCover);
            tvName.setText(new File(item[0]).getName());
            // Milliseconds become mm:ss with no cap on minutes: 125400 ms is 125 s and shows as
            // 02:05, and 3725000 ms shows as 62:05.
            long seconds = parseLong(item[1]) / 1000;
            tvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
