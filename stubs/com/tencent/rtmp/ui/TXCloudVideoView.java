/** Stand-in for the Tencent LiteAV render view (com.tencent.rtmp.ui.TXCloudVideoView): a plain FrameLayout the players and TRTC render into (nothing is drawn here). */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 释放渲染用的子视图 */
    public void onDestroy() {
        removeAllViews();
    }
}
