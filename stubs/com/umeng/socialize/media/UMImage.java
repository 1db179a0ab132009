package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage): an image to share, from a file or a drawable. */
public class UMImage {
    private final Uri uri;

    public UMImage(Context context, File file) {
        uri = Uri.fromFile(file);
    }

    public UMImage(Context context, int drawableRes) {
        uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(drawableRes)).build();
    }

    /** Stand-in only: where the image is. */
    public Uri toUri() {
        return uri;
    }
}
