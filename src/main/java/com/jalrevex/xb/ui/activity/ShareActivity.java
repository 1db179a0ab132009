/*
 * Builds the invite and share screen: the user's invite earnings and count, reward percentages
 * from the global config, an invite list fragment, and a share card holding a QR code. Pressing
 * invite or refresh asks the server for a share URL and stores it in shareUrl. If the server
 * returns an empty list, a host-built record link is used instead. showShareDialog then renders
 * the QR image off the main thread, sets it into ivQRCode, snapshots clShareContent into
 * viewShotUrl and opens ShareDialog. The public share, save and copy methods read shareUrl and
 * viewShotUrl, so they depend on a URL having been fetched first.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.InviteData;
import com.jalrevex.entity.response.ShareUrlData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.fragment.InviteListFragment;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.ShareHelper;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.ShareDialog;
import com.lzy.widget.CircleImageView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xgr.utils.ClipBoardUtils;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity {
    /**
     * These fields are package-private so ShareActivity_ViewBinding can assign them. They are null
     * before that binding runs and again after its unbind.
     */
    NavigationBar nbShare;
    ImageView ivShareImage;
    ImageView ivQRCode;
    ImageView ivSpreadBanner;
    ConstraintLayout clShareContent;
    CircleImageView ivShareCover;
    TextView tvShareMoney;
    TextView tvShareMoneyTip;
    TextView tvSharePurseTip;
    TextView tvShareCount;
    Button btnInvite;
    LinearLayout llInviteContent;
    /**
     * Holds the path of the last snapshot of clShareContent. Empty means no snapshot yet, which
     * shareImage checks before sharing.
     */
    private String viewShotUrl = "";
    /**
     * Holds the URL encoded into the QR code and shared or copied. It stays empty until a create
     * or refresh request succeeds.
     */
    private String shareUrl = "";

    public static void start(Context context) {
        Intent starter = new Intent(context, ShareActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar lets content draw behind it, so the content frame is then
        // padded down by the status bar height to keep the views below it.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        View contentView = findViewById(android.R.id.content);
        contentView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    /**
     * The account figures are set only when account info is loaded. The invite count set here is
     * replaced by the fragment's total once its data arrives through the listener.
     */
    @Override
    protected void updateUI() {
        // 加载背景图片
        GlideImageLoader.loadImage("http://cdn.example/image/banner/spread.png", 0, ivSpreadBanner);
        if (UserManager.ins().getAccountInfo() != null) {
            String moneyStr = NumberUtil.formatNumber(UserManager.ins().getAccountInfo().getInvite_income_money_total());
            tvShareMoney.setText("我的分成：" + moneyStr + "元");
            tvShareCount.setText("我的邀请：" + UserManager.ins().getAccountInfo().getInvite_count() + "人");
        }
        // R.drawable.default_head is passed as the default image for the portrait.
        GlideImageLoader.loadImage(UserManager.ins().getUserEntity().getPortrait(), R.drawable.default_head, ivShareCover);
        // 加载邀请列表
        InviteListFragment inviteListFragment = new InviteListFragment();
        inviteListFragment.setInviteListener(new InviteListFragment.OnInviteDataListener() {
            @Override
            public void onInviteData(InviteData data) {
                tvShareCount.setText("我的邀请：" + data.getTotal() + "人");
            }
        });

        // With no global config, the two reward tips keep their layout text. A config with
        // invite_consume 10 ends the first tip with "10%".
        GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
        if (globalConfig != null) {
            tvShareMoneyTip.setText("邀请充值奖励" + globalConfig.getInvite_consume() + "%");
            tvSharePurseTip.setText("邀请收入奖励" + globalConfig.getInvite_income() + "%");
        }

        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved, at the cost that the add may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.llInviteContent, inviteListFragment).commitAllowingStateLoss();
    }

    /**
     * Only btnInvite and btnRefresh are handled here. Other ids fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInvite:
                createQRCode();
                break;
            case R.id.btnRefresh:
                refreshQRCode();
                break;
        }
    }

    /**
     * 创建二维码
     */
    private void createQRCode() {
        // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first. The loading
        // dialog shown in onStart is dismissed here only on error. On success it is dismissed
        // later, in showShareDialog's callbacks.
        Api.sDefaultService.getShareUrl()
                .compose(Transformer.<ArrayList<ShareUrlData>>serverTransformer())
                .compose(Transformer.<ArrayList<ShareUrlData>>switchSchedulers())
                .compose(this.<ArrayList<ShareUrlData>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<ArrayList<ShareUrlData>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), "生成分享图片失败，请重试");
                    }

                    @Override
                    public void onNext(ArrayList<ShareUrlData> data) {
                        super.onNext(data);

                        // With an empty list, the URL comes from getShareHost, so host H and uid
                        // 42 give H/share/record?suid=42. Otherwise only the first entry's tourl
                        // is used.
                        if (data.size() == 0) {
                            shareUrl = getShareHost() + "/share/record?suid=" + UserManager.ins().getUid();
                        } else {
                            ShareUrlData urlData = data.get(0);
                            shareUrl = urlData.getTourl();
                        }
                        showShareDialog();
                    }
                });
    }

    /**
     * 重新生成二维码
     */
    private void refreshQRCode() {
        // Follows the same flow as createQRCode but calls refreshShareUrl. Both set shareUrl and
        // hand off to showShareDialog.
        Api.sDefaultService.refreshShareUrl()
                .compose(Transformer.<ArrayList<ShareUrlData>>serverTransformer())
                .compose(Transformer.<ArrayList<ShareUrlData>>switchSchedulers())
                .compose(this.<ArrayList<ShareUrlData>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<ArrayList<ShareUrlData>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), "生成分享图片失败，请重试");
                    }

                    @Override
                    public void onNext(ArrayList<ShareUrlData> data) {
                        super.onNext(data);
                        if (data.size() == 0) {
                            shareUrl = getShareHost() + "/share/record?suid=" + UserManager.ins().getUid();
                        } else {
                            ShareUrlData urlData = data.get(0);
                            shareUrl = urlData.getTourl();
                        }
                        showShareDialog();
                    }
                });
    }

    /**
     * 显示分享图片
     */
    private void showShareDialog() {
        // The QR image is built off the main thread. The result is handled on the main thread
        // because it touches views, and dropped once the activity is destroyed.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getQRCode();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the loading dialog that createQRCode or refreshQRCode opened.
                        ToastUtils.showLongToast(getActivity(), "生成分享图片失败，请重试");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String url) {
                        ToastUtils.showLongToast(getActivity(), "生成分享图片成功");
                        dismissLoadingDialog();
                        // The QR image must be set before takeViewShot so that the snapshot of
                        // clShareContent includes it. The snapshot path is cached for shareImage.
                        ivQRCode.setImageURI(Uri.parse(url));
                        viewShotUrl = ShareHelper.takeViewShot(clShareContent);
                        ShareDialog shareDialog = new ShareDialog(ShareActivity.this);
                        shareDialog.show();
                    }
                });

    }

    /**
     * Sizes the code at 100dp converted to pixels, for example about 300px at density 3. It runs
     * on the io scheduler when called from showShareDialog.
     */
    private String getQRCode() {
        return ShareHelper.getQRCodeImage(shareUrl, DensityUtils.dip2px(getActivity(), 100));
    }

    /**
     * Regenerates and sets the QR image on the calling thread, then saves a snapshot of
     * clShareContent to the gallery. It does not change viewShotUrl.
     */
    public void saveShareImage() {
        String imageUrl = ShareHelper.getQRCodeImage(shareUrl, DensityUtils.dip2px(getActivity(), 100));
        ivQRCode.setImageURI(Uri.parse(imageUrl));
        ShareHelper.saveViewShotToGallery(clShareContent, "雪兔社区分享");
    }

    /**
     * 分享图片
     */
    public void shareImage(int shareType) {
        // A new snapshot is taken only when none is cached. Otherwise the cached path from
        // showShareDialog is reused.
        if (TextUtils.isEmpty(viewShotUrl)) {
            String imageUrl = ShareHelper.getQRCodeImage(shareUrl, DensityUtils.dip2px(getActivity(), 100));
            ivQRCode.setImageURI(Uri.parse(imageUrl));
            viewShotUrl = ShareHelper.takeViewShot(clShareContent);
        }
        ShareHelper.shareImage(getActivity(), viewShotUrl, shareType);
    }

    /**
     * 分享网页
     */
    public void shareWebPage(int shareType) {
        String webUrl = this.shareUrl;
        // shareType 1 selects WEIXIN. Every other value selects WEIXIN_CIRCLE.
        SHARE_MEDIA media = shareType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
        // Shares shareUrl as a link with a fixed title, description and share_image thumbnail.
        ShareHelper.shareWebPage(getActivity(), media, R.drawable.share_image, webUrl, "附近有单身美女可约哦", "这里的美女真实可约，别再被酒托和饭托骗了！");
    }

    public String getViewShotUrl() {
        return viewShotUrl;
    }

    /**
     * Setting this to empty makes the next shareImage call take a fresh snapshot.
     */
    public void setViewShotUrl(String viewShotUrl) {
        this.viewShotUrl = viewShotUrl;
    }

    /**
     * 复制
     */
    public void clipBoard() {
        // Copies shareUrl, which is still empty if no request has succeeded.
        ClipBoardUtils.copy(shareUrl, getActivity());
        ToastUtils.showLongToast(getActivity(), "复制成功");
    }

    /**
     * Falls back to Api.URL_HOST when there is no global config or its share_url is empty.
     */
    private String getShareHost() {
        String url = Api.URL_HOST;
        if (GlobalConfigManager.getInstance().getGlobalConfig() != null) {
            if (!TextUtils.isEmpty(GlobalConfigManager.getInstance().getGlobalConfig().getShare_url())) {
                url = GlobalConfigManager.getInstance().getGlobalConfig().getShare_url();
            }
        }

        return url;
    }
}
