/*
 * Plays one video URL full-screen in a VideoView with a MediaController. start passes the URL in
 * the Intent and updateUI begins playback. onPause saves the playback position into the position
 * field and onResume seeks back to it, so the video continues where it stopped. Playback errors
 * show a toast, and the close button finishes the activity.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.biaoqing.lib.activity.BaseActivity;
import com.jalrevex.xb.R;
import com.xgr.utils.ToastUtils;

/**
 * 全屏播放动态里的视频，带播放控制条
 */
public class WebVideoViewActivity extends BaseActivity {

    public static final String KEY_URL = "url";

    private VideoView vvVideo;
    private int position = 0;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebVideoViewActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_web_video_view);
    }

    @Override
    protected void findViews() {
        vvVideo = (VideoView) findViewById(R.id.vv_video);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        vvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showShortToast(getActivity(), "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not report completion.
                return true;
            }
        });
    }

    @Override
    protected void updateUI() {
        vvVideo.setMediaController(new MediaController(this));
        vvVideo.setVideoURI(Uri.parse(getIntent().getStringExtra(KEY_URL)));
        vvVideo.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved before pausing so onResume can seek back. The initial value of 0 means there is
        // nothing to restore.
        position = vvVideo.getCurrentPosition();
        vvVideo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved position of 0 skips both the seek and the restart.
        if (position > 0) {
            vvVideo.seekTo(position);
            vvVideo.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the base class tears down the activity.
        vvVideo.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}
