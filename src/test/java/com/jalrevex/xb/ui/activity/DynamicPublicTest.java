/*
 * Checks the publish-a-post screen end to end against the test backend. Each test signs a user in,
 * opens the screen and picks a mode: images by default, video or text. It then fills the post,
 * picks a topic and publishes. Finally it reads that user's newest post back through a second
 * client to see what the backend stored. Picker screens run only where a test drives them.
 * Otherwise started() takes the intent the screen launched and receiveResult feeds back the answer
 * the screen expects. The geocoder shadow, granted permissions and registered camera info let
 * location and recording run under Robolectric.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.PostsClient;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.view.DynamicPublicImageView;
import com.jalrevex.xb.ui.view.DynamicPublicVideoView;
import com.jalrevex.xb.util.imageselect.ImageSelectorActivity;
import com.jalrevex.xb.util.video.activity.LocalVideosActivity;
import com.jalrevex.xb.util.video.entity.LocalVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicPublicTest {

    /**
     * Holds the screen under test; open sets it, and every helper below acts on it.
     */
    private DynamicPublicActivity publish;

    /**
     * Loops until settleUntilStarted returns null, so later checks see only the launches the
     * publish screen makes.
     */
    private void open() {
        publish = Robolectric.buildActivity(DynamicPublicActivity.class).setup().get();
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面不算
        }
    }

    /**
     * Clicks and then settles, so any async work the click starts has finished before the next
     * assert.
     */
    private void click(int id) {
        publish.findViewById(id).performClick();
        XBTestSupport.settle();
    }

    /**
     * Settles first so that a launch posted by a click gets recorded, then takes the next activity
     * started for a result, or null if there is none.
     */
    private ShadowActivity.IntentForResult started() {
        XBTestSupport.settle();
        return shadowOf(publish).getNextStartedActivityForResult();
    }

    /**
     * Opens the topic picker and answers it at once with RESULT_OK and the given id and name,
     * without running the picker screen.
     */
    private void pickLabel(int id, String name) {
        click(R.id.ll_dynamic_label);
        shadowOf(publish).receiveResult(started().intent, Activity.RESULT_OK,
                new Intent().putExtra(DynamicLabelSelectActivity.KEY_LABEL_ID, id)
                        .putExtra(DynamicLabelSelectActivity.KEY_LABEL_NAME, name));
    }

    /**
     * Creates the parent folders, writes a short UTF-8 text at the path and returns the path, so a
     * later upload finds a real file there.
     */
    private static String file(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("media " + path).getBytes("UTF-8"));
        }
        return file.getPath();
    }

    /** Another user, reading what was published. */
    private static PostsClient reader(BackendServer server) {
        return new PostsClient(server, "13800600299", "小雨");
    }

    /**
     * Grants the permissions on the application shadow, so the screen's permission checks see them
     * as granted.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The device's geocoder: the city of a place in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Within half a degree of 22.54, 114.06 the locality is 深圳市, and otherwise it is null. For
         * example, 22.54, 114.06 differs by 0 and gives 深圳市, while a latitude of 23.1 differs by
         * 0.56 and gives null. One address is returned either way.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(Math.abs(latitude - 22.54) < 0.5 && Math.abs(longitude - 114.06) < 0.5 ? "深圳市" : null);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void textPostWithTopicShowsAtTheTopOfTheFeed() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800600201", "阿文", 1);
        // The feed is opened before publishing so the test can later see it refresh on its own.
        RecyclerView feed = PostsClient.discover().findViewById(R.id.lib_recycler_view);

        open();
        click(R.id.ll_text);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_input_title).getVisibility());
        assertEquals(View.GONE, publish.findViewById(R.id.dpiv_add_image).getVisibility());
        ((EditText) publish.findViewById(R.id.et_title)).setText("第一次发动态");
        ((EditText) publish.findViewById(R.id.et_text)).setText("大家好，我是阿文");

        // 选话题：话题页列出全部话题，点一个带回来
        click(R.id.ll_dynamic_label);
        ShadowActivity.IntentForResult pick = started();
        assertEquals(DynamicLabelSelectActivity.LABEL_SELECT_REQUEST_CODE, pick.requestCode);
        DynamicLabelSelectActivity labels = Robolectric.buildActivity(DynamicLabelSelectActivity.class, pick.intent).setup().get();
        XBTestSupport.settle();
        // Tapping the #美食# row finishes the topic screen, and its result code and intent are then
        // handed to the publish screen.
        PostsClient.row((RecyclerView) labels.findViewById(R.id.lib_recycler_view), R.id.tv_label_name, "#美食#").performClick();
        assertTrue(labels.isFinishing());
        shadowOf(publish).receiveResult(pick.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("#美食#", ((TextView) publish.findViewById(R.id.tv_label_name)).getText().toString());

        // 位置：定位到的城市显示出来并随动态发出
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(1);
        LocationManager locations = (LocationManager) publish.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated GPS fix at these coordinates is what the geocoder shadow turns into 深圳市.
        shadowOf(locations).simulateLocation(here);
        click(R.id.ll_location);
        TextView location = publish.findViewById(R.id.tv_location);
        // Waits until the label reads 深圳市, since the lookup completes after the click returns.
        assertTrue(XBTestSupport.settleUntil(() -> "深圳市".equals(location.getText().toString())));

        click(R.id.lib_nav_right);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        JsonObject post = reader(server).post(reader(server).newest(me.getUid()));
        assertEquals("第一次发动态", post.get("title").getAsString());
        // The picked topic #美食# is stored as label_id 3, and the city goes out inside user_info.
        assertEquals(3, post.get("label_id").getAsInt());
        assertEquals("深圳市", post.getAsJsonObject("user_info").get("city").getAsString());

        // 动态页自己刷新，新动态在最前
        XBTestSupport.settle();
        // Holder 2 is the first post row in the feed, and it now holds the new post, so the feed
        // reloaded after publishing.
        View top = PostsClient.holder(feed, 2);
        assertEquals("大家好，我是阿文", ((TextView) top.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("#美食#", ((TextView) top.findViewById(R.id.tv_label)).getText().toString());
    }

    @Test
    public void emptyPostsShowTheMessagesAndNothingIsPublished() throws Exception {
        BackendServer server = XBTestSupport.server();
        XBTestSupport.signIn("13800600204", "阿文", 1);
        open();
        // Counts publish calls to the backend before the empty attempts; the count must not
        // change.
        int before = server.hits.getOrDefault("dynamic/publish", 0);
        click(R.id.lib_nav_right);
        // Before any mode is chosen the screen is in image mode, so the first empty attempt asks
        // for an image. Each mode then shows its own message.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_video);
        click(R.id.lib_nav_right);
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_text);
        click(R.id.lib_nav_right);
        assertEquals("请输入标题或内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, (int) server.hits.getOrDefault("dynamic/publish", 0));

        // 没选话题：后台不收
        ((EditText) publish.findViewById(R.id.et_text)).setText("没有话题");
        click(R.id.lib_nav_right);
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        assertTrue(!publish.isFinishing());
    }

    /**
     * Native graphics mode makes Bitmap.compress write a real 40 by 30 PNG, whose width the screen
     * reads when publishing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImagesAreUploadedThenPublished() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800600205", "阿文", 1);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        DynamicPublicImageView images = publish.findViewById(R.id.dpiv_add_image);
        for (int i = 0; i < 2; i++) {
            // The add button is the last child of the image view, and each round picks one image,
            // two in total.
            images.getChildAt(images.getChildCount() - 1).performClick();
            ShadowActivity.IntentForResult pick = started();
            assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
            // 相册里的真图片：发布时读出宽高
            String path = publish.getCacheDir() + "/pick_" + i + ".png";
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra(ImageSelectorActivity.KEY_SELECT_RESULT, new ArrayList<>(Collections.singletonList(path))));
        }
        assertEquals(2, images.getImageCount());
        pickLabel(1, "今日穿搭");
        click(R.id.lib_nav_right);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject post = reader(server).post(reader(server).newest(me.getUid()));
        assertEquals(1, post.get("type").getAsInt());
        assertEquals(2, post.getAsJsonArray("images").size());
        String url = post.getAsJsonArray("images").get(1).getAsString();
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        // The width of 40 matches the bitmap written for the second pick.
        assertEquals(40, post.getAsJsonArray("image_infos").get(1).getAsJsonObject().get("width").getAsInt());
    }

    @Test
    public void recordedVideoIsUploadedAndPublishedAsShotLive() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800600208", "阿文", 1);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.ll_video);
        DynamicPublicVideoView video = publish.findViewById(R.id.dpvv_add_video);

        // 从相册选：打开本机视频列表
        video.findViewById(R.id.iv_video_cover).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_items)).getChildAt(1).performClick();
        // Action sheet item 1 opens the local video list; only the launch is checked, and no
        // result is fed back.
        assertEquals(LocalVideosActivity.class.getName(), started().intent.getComponent().getClassName());

        // 拍摄：按住拍 4 秒
        video.findViewById(R.id.iv_video_cover).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_items)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult record = started();
        assertEquals(VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE, record.requestCode);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is registered before the recorder opens, so it has a camera to use.
        ShadowCamera.addCameraInfo(0, front);
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, record.intent).setup().get();
        ViewGroup bar = recorder.findViewById(R.id.ll_bottom_bar);
        // The record button is the last child of the bottom bar. Holding it means an ACTION_DOWN,
        // moving main looper time on, then an ACTION_UP whose event time is the held milliseconds.
        View button = bar.getChildAt(bar.getChildCount() - 1);
        // 只按 1 秒：提示太短，不返回
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 0, 0));
        XBTestSupport.settle();
        // One second is under the three-second minimum, so the recorder shows a toast and returns
        // no result.
        assertEquals("视频不能少于3秒", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 0, 0, 0));
        XBTestSupport.settle();
        // Four seconds pass the minimum, so the recorder finishes with RESULT_OK and a LocalVideo
        // in the result.
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        LocalVideo shot = (LocalVideo) shadowOf(recorder).getResultIntent().getSerializableExtra(VideoRecordActivity.KEY_VIDEO);
        assertNotNull(shot);
        // 相机写下的文件
        file(shot.getPath());
        file(shot.getCover());
        shadowOf(publish).receiveResult(record.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        // The video view now holds the recorded file's path.
        assertEquals(shot.getPath(), video.getVideoPath());

        pickLabel(2, "旅行");
        click(R.id.lib_nav_right);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = reader(server).post(reader(server).newest(me.getUid()));
        assertEquals(2, post.get("type").getAsInt());
        // A realtime value of 1 marks the stored video as shot in the app, and the cover was
        // uploaded under /files/.
        assertEquals(1, post.getAsJsonObject("video").get("realtime").getAsInt());
        assertTrue(post.getAsJsonObject("video").get("cover").getAsString().startsWith(server.url() + "/files/"));
    }

    @Test
    public void recorderClosedWithTheBeautyPanelOpenClosesThePanel() throws Exception {
        XBTestSupport.server();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<VideoRecordActivity> recorder = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        recorder.get().findViewById(R.id.iv_beauty_button).performClick();
        XBTestSupport.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The beauty panel was opened as a dialog; running the recorder through pause, stop and
        // destroy must leave it closed.
        recorder.pause().stop().destroy();
        XBTestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
