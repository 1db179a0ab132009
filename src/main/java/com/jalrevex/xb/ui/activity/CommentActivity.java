/*
 * Rating page opened after a call, with the room, the other party and who hung up passed as
 * serialized extras. updateUI closes the page if either object is missing; otherwise it fills the
 * order block and builds tag chips from the other party's existing impressions. Clicks choose good
 * or bad, toggle up to three tags, open recharge or the profile, and submit. Submitting requires a
 * chosen type and sends the room id, the other party's uid, the type, the comma-joined tags and
 * the trimmed text; the page closes on success.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.internal.FlowLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.CommentTag;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.lzy.widget.CircleImageView;
import com.xgr.utils.DateUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通话结束后的评价页：订单信息（时长、花费），好评/差评，印象标签，文字评价
 */
public class CommentActivity extends BaseActivity {

    /**
     * Extra keys written by start and read back in onCreate.
     */
    public static final String KEY_ROOM_INFO = "room_info";
    public static final String KEY_ANCHOR = "anchor";
    public static final String KEY_ME_HANGUP = "me_hangup";

    /**
     * 评价类型
     */
    private static final int TYPE_GOOD = 1;
    private static final int TYPE_BAD = 2;
    /**
     * 最多选几个印象标签
     */
    private static final int MAX_TAGS = 3;

    CircleImageView ivAvatar;
    TextView tvCommentNick;
    TextView tvOrderNumber;
    TextView tvOrderDuration;
    TextView tvOrderAmount;
    LinearLayout llTimeAndCoin;
    RelativeLayout rlOrderInfo;
    TextView tvTotalComment;
    ImageView ivCommentGood;
    TextView tvCommentGood;
    LinearLayout llCommentGood;
    ImageView ivCommentBad;
    TextView tvCommentBad;
    LinearLayout llCommentBad;
    LinearLayout llCommentTotal;
    FlowLayout flTagLayout;
    TextView tvCommentText;
    EditText etCommentContent;
    Button btnSubmitComment;
    LinearLayout llContent;
    LinearLayout llReason;
    TextView tvRecharge;
    TextView tvReason;

    private RoomInfo roomInfo;
    private AnchorEntity anchorEntity;
    private boolean isMeHangup;
    /**
     * 0 means nothing chosen yet; otherwise it holds TYPE_GOOD or TYPE_BAD and is sent unchanged
     * as the comment type.
     */
    private int commentType = 0;
    /**
     * Holds the text of chosen tags in click order. It is the source of the submitted string,
     * while each chip's selected state mirrors membership in it.
     */
    private final List<String> selectedTags = new ArrayList<>();

    /**
     * @param isMeHangup 是否自己挂断的
     */
    public static void start(Activity activity, RoomInfo roomInfo, AnchorEntity anchorEntity, boolean isMeHangup) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra(KEY_ROOM_INFO, roomInfo);
        intent.putExtra(KEY_ANCHOR, anchorEntity);
        intent.putExtra(KEY_ME_HANGUP, isMeHangup);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        roomInfo = (RoomInfo) getIntent().getSerializableExtra(KEY_ROOM_INFO);
        anchorEntity = (AnchorEntity) getIntent().getSerializableExtra(KEY_ANCHOR);
        // A missing me_hangup extra counts as the user hanging up, which shows "您结束了本次通话" and
        // hides the recharge entry.
        isMeHangup = getIntent().getBooleanExtra(KEY_ME_HANGUP, true);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // With the status bar translucent, the content would draw under it; padding the content
        // root by the status bar height keeps the layout below it.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // Both extras are required, and the page closes at once if either is missing.
        if (roomInfo == null || anchorEntity == null) {
            finish();
            return;
        }
        GlideImageLoader.loadImage(anchorEntity.getPortrait(), R.drawable.default_head, ivAvatar);
        tvCommentNick.setText(anchorEntity.getNick());
        tvOrderNumber.setText("订单号：" + roomInfo.getRoom_id());
        // A start_time of 0 or less hides the duration and cost row.
        if (roomInfo.getStart_time() > 0) {
            // 通话刚结束，时长按开始时间算到现在；每开始一分钟收一分钟的钱
            long nowSec = System.currentTimeMillis() / 1000;
            // Math.max turns a start time later than the device clock into 0 seconds.
            long seconds = Math.max(0, nowSec - roomInfo.getStart_time());
            // For example, with start_time 1000 and now 1125, 125 seconds gives 125/60 + 1 = 3
            // minutes, so at price 10 the amount shows 30. 0 seconds still bills 1 minute, and
            // exactly 120 seconds bills 3.
            long minutes = seconds / 60 + 1;
            tvOrderDuration.setText("通话时长：" + DateUtils.getTimeofChat(nowSec, roomInfo.getStart_time(), TimeUnit.SECONDS));
            tvOrderAmount.setText("消费：" + minutes * roomInfo.getPrice() + "钻");
            llTimeAndCoin.setVisibility(View.VISIBLE);
        } else {
            llTimeAndCoin.setVisibility(View.GONE);
        }
        tvReason.setText(isMeHangup ? "您结束了本次通话" : "对方结束了本次通话");
        // 对方挂断的可能是钻石不够了，给出充值入口
        tvRecharge.setVisibility(isMeHangup ? View.GONE : View.VISIBLE);
        updateCommentType();
        setupTags();
    }

    /**
     * 印象标签取自对方已有的印象，点选，最多 MAX_TAGS 个
     */
    private void setupTags() {
        // Missing comment_info or an empty tag list hides the whole impressions block.
        List<CommentTag> tags = anchorEntity.getComment_info() == null ? null : anchorEntity.getComment_info().getTags();
        if (tags == null || tags.isEmpty()) {
            llCommentTotal.setVisibility(View.GONE);
            return;
        }
        tvTotalComment.setText("TA的印象（最多选" + MAX_TAGS + "个）");
        // Removing old chips first keeps them from doubling if updateUI runs again.
        flTagLayout.removeAllViews();
        for (CommentTag tag : tags) {
            final TextView tvTag = (TextView) LayoutInflater.from(this).inflate(R.layout.item_comment_select_tag, flTagLayout, false);
            tvTag.setText(tag.getTag());
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is keyed by tag text, so two chips with the same text share one
                    // list entry.
                    String text = tvTag.getText().toString();
                    if (tvTag.isSelected()) {
                        selectedTags.remove(text);
                        tvTag.setSelected(false);
                    } else if (selectedTags.size() < MAX_TAGS) {
                        selectedTags.add(text);
                        tvTag.setSelected(true);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "最多选" + MAX_TAGS + "个印象");
                    }
                }
            });
            flTagLayout.addView(tvTag);
        }
    }

    /**
     * Good and bad are mutually exclusive, and with commentType 0 all four views are unselected.
     */
    private void updateCommentType() {
        ivCommentGood.setSelected(commentType == TYPE_GOOD);
        tvCommentGood.setSelected(commentType == TYPE_GOOD);
        ivCommentBad.setSelected(commentType == TYPE_BAD);
        tvCommentBad.setSelected(commentType == TYPE_BAD);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRecordAvatar:
                UserDetailActivity.start(getActivity(), anchorEntity);
                break;
            // The icon and the row of each rating share one case, so tapping either picks that
            // type.
            case R.id.ivCommentGood:
            case R.id.llCommentGood:
                commentType = TYPE_GOOD;
                updateCommentType();
                break;
            case R.id.ivCommentBad:
            case R.id.llCommentBad:
                commentType = TYPE_BAD;
                updateCommentType();
                break;
            case R.id.tvRecharge:
                RechargeActivity.start(getActivity());
                break;
            case R.id.btnSubmitComment:
                submitComment();
                break;
        }
    }

    /**
     * 评价的是通话的另一方
     */
    private int getTargetUid() {
        int myUid = UserManager.ins().getUid();
        // The other party is rated whichever side the user was on. For example, with uid 5,
        // target_uid 9 and the current user 9, the result is 5.
        return roomInfo.getUid() == myUid ? roomInfo.getTarget_uid() : roomInfo.getUid();
    }

    private void submitComment() {
        if (commentType == 0) {
            ToastUtils.showShortToast(getActivity(), "请选择好评或差评");
            return;
        }
        String content = etCommentContent.getText().toString().trim();
        // For example, tags "funny" and "kind" become "funny,kind", and no selection gives an
        // empty string.
        String tags = TextUtils.join(",", selectedTags);
        Api.sDefaultService.commentRoom(HttpParams.getRoomCommentParams(roomInfo.getRoom_id(), getTargetUid(), commentType, tags, content))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        // Success shows a toast and closes the page. onError only shows the
                        // message and leaves the page open, so the user can submit again.
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(), "评价成功");
                        finish();
                    }
                });
    }
}
