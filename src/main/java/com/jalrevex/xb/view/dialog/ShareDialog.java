/*
 * Bottom sheet of share choices that forwards each tap to the owning ShareActivity. The choices
 * are an image to one of two targets, a web page, saving the image, or copying to the clipboard.
 * onClick dismisses first for every id, then calls the activity method for that choice.
 */
package com.jalrevex.xb.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.ShareActivity;

/**
 * 分享方式选择：分享图片到微信好友/朋友圈、分享链接、保存图片、复制链接
 */
public class ShareDialog extends CommonDialog {

    /**
     * Type codes passed to ShareActivity. The link option reuses TYPE_WEIXIN, so a link always
     * goes to the first target and never to the second.
     */
    private static final int TYPE_WEIXIN = 1;
    private static final int TYPE_WEIXIN_CIRCLE = 2;

    private final ShareActivity activity;

    public ShareDialog(ShareActivity activity) {
        super(activity, R.style.XBBottomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_link).setOnClickListener(this);
        findViewById(R.id.tv_share_save).setOnClickListener(this);
        findViewById(R.id.tv_share_copy).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing before dispatching removes the sheet whatever the activity does next, so cancel
        // needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                activity.shareImage(TYPE_WEIXIN);
                break;
            case R.id.tv_share_circle:
                activity.shareImage(TYPE_WEIXIN_CIRCLE);
                break;
            case R.id.tv_share_link:
                activity.shareWebPage(TYPE_WEIXIN);
                break;
            case R.id.tv_share_save:
                activity.saveShareImage();
                break;
            case R.id.tv_share_copy:
                activity.clipBoard();
                break;
            default:
                break;
        }
    }
}
