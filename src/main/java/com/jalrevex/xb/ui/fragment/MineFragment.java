/*
 * Shows the signed-in user's profile, counters and account balances, and sends taps on its rows to
 * the matching screens. refresh first paints whatever UserManager already caches, then fetches the
 * profile and the account from the server; each response is stored back into UserManager and
 * painted again. Anchors get anchor settings and a do-not-disturb switch whose changes go to
 * updateWorkStatus. When the code itself sets that switch, it detaches the listener first, so only
 * user toggles send a request. refresh runs on resume while visible and whenever the tab becomes
 * visible.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.manager.UserSettingsManager;
import com.jalrevex.xb.ui.activity.AnchorSettingsActivity;
import com.jalrevex.xb.ui.activity.DynamicUserActivity;
import com.jalrevex.xb.ui.activity.EditProfileActivity;
import com.jalrevex.xb.ui.activity.IncomeActivity;
import com.jalrevex.xb.ui.activity.MakeupActivity;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.ui.activity.RelationUserActivity;
import com.jalrevex.xb.ui.activity.SettingsActivity;
import com.jalrevex.xb.ui.activity.ShareActivity;
import com.jalrevex.xb.ui.activity.TaskActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.util.NumberUtil;
import com.lzy.widget.CircleImageView;
import com.suke.widget.SwitchButton;
import com.xgr.utils.ToastUtils;

//我的
public class MineFragment extends BaseFragment {

    /**
     * 主播接单状态：在线 / 勿扰
     */
    private static final int WORK_STATUS_ONLINE = 2, WORK_STATUS_BUSY = 4;

    LinearLayout llInfo;
    CircleImageView ivCover;
    TextView tvNickName;
    TextView tvLevel;
    TextView tvFollowNum;
    LinearLayout followArea;
    TextView tvFansNum;
    LinearLayout fansArea;
    TextView tvPublishNum;
    LinearLayout publishArea;
    RelativeLayout rlRecentVisit;
    TextView tvUid;
    TextView tvRecentVisitNum;
    TextView tvUnread;
    View vBecomeAnchor;
    View vAnchorSettings;
    LinearLayout llPurse;
    LinearLayout llMoney;
    LinearLayout llShare;
    LinearLayout llFamily;
    LinearLayout llBecomeAnchor;
    LinearLayout llAnchorSettings;
    /**
     * Row that holds the do-not-disturb switch; shown only to anchors.
     */
    LinearLayout llBusy;
    LinearLayout llMakeup;
    LinearLayout llSettings;
    LinearLayout llTask;
    TextView tvDiamondCount;
    TextView tvMoneyCount;
    /**
     * Checked means WORK_STATUS_BUSY (do not disturb); unchecked means WORK_STATUS_ONLINE.
     */
    SwitchButton sbWorkStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setListenter() {
        // Checked maps to 4 (busy) and unchecked to 2 (online). Other methods detach this listener
        // before setting the switch and call this method again to reattach it, so it must only
        // replace the listener and do nothing else.
        sbWorkStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateWorkStatus(isChecked ? WORK_STATUS_BUSY : WORK_STATUS_ONLINE);
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());
        // A hidden tab skips the refresh here; it refreshes later, when onHiddenChanged reports it
        // visible.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换到本标签时重新拉取资料和账户
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Cached values are painted first so the page isn't blank while requests run. Because
     * showUserInfoDetail also calls showUserInfo, the header can be painted up to three times in
     * one refresh: from the user entity, from the cached detail, and from the fresh detail.
     */
    private void refresh() {
        AnchorEntity user = UserManager.ins().getUserEntity();
        if (user != null) {
            showUserInfo(user);
        }
        if (UserManager.ins().getUserInfoDetail() != null) {
            showUserInfoDetail(UserManager.ins().getUserInfoDetail());
        }
        if (UserManager.ins().getAccountInfo() != null) {
            showAccountInfo(UserManager.ins().getAccountInfo());
        }
        getUserInfo();
        getAccountInfo();
    }

    /**
     * Also receives UserInfoData from showUserInfoDetail, which works because that type is passed
     * where an AnchorEntity is expected.
     */
    private void showUserInfo(AnchorEntity user) {
        tvNickName.setText(user.getNick());
        tvUid.setText("UID: " + user.getUid());
        GlideImageLoader.loadImage(user.getPortrait(), R.drawable.default_head, ivCover);
        tvFansNum.setText(String.valueOf(user.getFollower_count()));

        // 主播显示主播设置和勿扰开关，普通用户显示申请成为主播
        boolean anchor = user.isAnchor();
        llBecomeAnchor.setVisibility(anchor ? View.GONE : View.VISIBLE);
        vBecomeAnchor.setVisibility(anchor ? View.GONE : View.VISIBLE);
        llAnchorSettings.setVisibility(anchor ? View.VISIBLE : View.GONE);
        vAnchorSettings.setVisibility(anchor ? View.VISIBLE : View.GONE);
        llBusy.setVisibility(anchor ? View.VISIBLE : View.GONE);
        // Touches the switch only when the server status disagrees with it. For example, status 4
        // with the switch unchecked sets it to checked without sending a request, because the
        // listener is detached and then restored through setListenter. If status_info is null, the
        // switch is left as it is.
        if (user.getStatus_info() != null && sbWorkStatus.isChecked() != (user.getStatus_info().getWork_status() == WORK_STATUS_BUSY)) {
            sbWorkStatus.setOnCheckedChangeListener(null);
            sbWorkStatus.setChecked(user.getStatus_info().getWork_status() == WORK_STATUS_BUSY);
            setListenter();
        }
    }

    private void showUserInfoDetail(UserInfoData data) {
        showUserInfo(data);
        tvFollowNum.setText(String.valueOf(data.getFollow_count()));
        tvPublishNum.setText(String.valueOf(data.getDynamic_count()));
        // For example, 12 visitors shows "12人看过我".
        tvRecentVisitNum.setText(data.getVisitor_count() + "人看过我");
        // 新访客数
        tvUnread.setText(String.valueOf(data.getNew_visitor_count()));
        // The badge is hidden when there are no new visitors.
        tvUnread.setVisibility(data.getNew_visitor_count() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showAccountInfo(AccountInfo accountInfo) {
        tvLevel.setText("Lv." + accountInfo.getLevel());
        tvDiamondCount.setText(String.valueOf(accountInfo.getCoin()));
        // Coins are shown as a plain number, while money goes through NumberUtil.formatNumber.
        tvMoneyCount.setText(NumberUtil.formatNumber(accountInfo.getMoney()));
    }

    private void getUserInfo() {
        Api.sDefaultService
                .getUserInfo()
                .compose(Transformer.<UserInfoData>serverTransformer())
                .compose(Transformer.<UserInfoData>switchSchedulers())
                .compose(this.<UserInfoData>bindToLifecycle())
                .subscribe(new RxSubscriber<UserInfoData>() {
                    @Override
                    public void onNext(UserInfoData data) {
                        super.onNext(data);
                        // Stored before painting so the next refresh can show this detail at once
                        // from the cache.
                        UserManager.ins().setUserInfoDetail(data);
                        showUserInfoDetail(data);
                    }
                });
    }

    private void getAccountInfo() {
        Api.sDefaultService
                .getAccount()
                .compose(Transformer.<AccountData>serverTransformer())
                .compose(Transformer.<AccountData>switchSchedulers())
                .compose(this.<AccountData>bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {
                    @Override
                    public void onNext(AccountData data) {
                        super.onNext(data);
                        // Only a response that carries account info is stored and shown; a null
                        // body or missing account info leaves the previous values on screen.
                        if (data != null && data.getAccount_info() != null) {
                            UserManager.ins().setAccountInfo(data.getAccount_info());
                            showAccountInfo(data.getAccount_info());
                        }
                    }
                });
    }

    /**
     * 主播切换接单状态，失败时开关恢复原状
     */
    private void updateWorkStatus(final int status) {
        // On success the accepted status is saved locally and confirmed with a toast. On error the
        // switch goes back to the opposite of the requested state: a failed request for busy
        // unchecks it, and a failed request for online checks it.
        Api.sDefaultService
                .updateWorkStatus(HttpParams.getWorkStatusParams(status))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showShortToast(getActivity(), e.message);
                        // The listener is detached so this revert does not send another status
                        // request.
                        sbWorkStatus.setOnCheckedChangeListener(null);
                        sbWorkStatus.setChecked(status != WORK_STATUS_BUSY);
                        setListenter();
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        new UserSettingsManager().saveWorkStatus(status);
                        ToastUtils.showShortToast(getActivity(), status == WORK_STATUS_BUSY ? "已开启勿扰" : "已关闭勿扰");
                    }
                });
    }

    /**
     * Follow, fans and visitors all open RelationUserActivity and differ only in the list type
     * passed.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llInfo:
                EditProfileActivity.start(getActivity(), EditProfileActivity.EDIT_TYPE_NORMAL);
                break;
            case R.id.ivCover:
                UserDetailActivity.start(getActivity(), UserManager.ins().getUserEntity());
                break;
            case R.id.followArea:
                RelationUserActivity.start(getActivity(), RelationUserFragment.TYPE_FOLLOW);
                break;
            case R.id.fansArea:
                RelationUserActivity.start(getActivity(), RelationUserFragment.TYPE_FANS);
                break;
            case R.id.rlRecentVisit:
                RelationUserActivity.start(getActivity(), RelationUserFragment.TYPE_VISITOR);
                break;
            case R.id.publishArea:
                DynamicUserActivity.start(getActivity(), UserManager.ins().getUserEntity());
                break;
            case R.id.llPurse:
                RechargeActivity.start(getActivity());
                break;
            case R.id.llMoney:
                IncomeActivity.start(getActivity());
                break;
            case R.id.llShare:
                ShareActivity.start(getActivity());
                break;
            case R.id.llBecomeAnchor:
                // 以认证模式打开资料编辑，提交即申请成为主播
                EditProfileActivity.start(getActivity(), EditProfileActivity.EDIT_TYPE_IDENTIFY);
                break;
            case R.id.ll_anchor_settings:
                AnchorSettingsActivity.start(getActivity());
                break;
            case R.id.llMakeup:
                MakeupActivity.start(getActivity());
                break;
            case R.id.llSettings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.llTask:
                TaskActivity.start(getActivity());
                break;
            default:
                break;
        }
    }
}
