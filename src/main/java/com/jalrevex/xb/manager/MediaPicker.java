/*
 * Singleton that opens the app's photo selector or its local video list and expects the result
 * under fixed request codes.
 */
package com.jalrevex.xb.manager;

import android.app.Activity;
import android.content.Intent;

import com.jalrevex.xb.util.imageselect.utils.ImageSelectorUtils;
import com.jalrevex.xb.util.video.activity.LocalVideosActivity;

public class MediaPicker {
    /**
     * The calling activity's onActivityResult must compare against these codes to tell photo
     * results from video results.
     */
    public static final int PHOTO_SELECT_REQUEST_CODE = 1000;
    public static final int LOCAL_VIDEO_SELECT_REQUEST_CODE = 1001;

    private MediaPicker () {

    }

    public static MediaPicker instance() {
        return MediaPickerHolder.INSTANCE;
    }

    /**
     * pickAvatar and pickImage both use code 1000 and differ only in the last argument, so the
     * request code alone cannot tell the two apart.
     */
    public void pickAvatar(Activity activity) {
        ImageSelectorUtils.openPhoto(activity, PHOTO_SELECT_REQUEST_CODE,true, 1,1.0f, true);
    }

    public void pickImage(Activity activity) {
        ImageSelectorUtils.openPhoto(activity, PHOTO_SELECT_REQUEST_CODE,true, 1,1.0f, false);
    }

    /**
     * Starts LocalVideosActivity for a result under code 1001.
     */
    public void pickVideo(Activity activity) {
        Intent intent = new Intent(activity, LocalVideosActivity.class);
        activity.startActivityForResult(intent, LOCAL_VIDEO_SELECT_REQUEST_CODE);
    }

    private static class MediaPickerHolder {
        private static final MediaPicker INSTANCE = new MediaPicker();
    }

}
