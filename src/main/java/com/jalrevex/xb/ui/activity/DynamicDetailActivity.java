/*
 * Shows one dynamic with its comment list and a bottom input for posting comments or replies. The
 * id arrives as an intent extra set by start, and updateUI hands it to a
 * DynamicCommentListFragment placed in fl_container. Tapping a comment in that fragment stores its
 * id in replyId and changes the input hint. Tapping tv_send posts the trimmed text with dynamicId
 * and replyId. On success the input and replyId are reset and the fragment reloads.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.DynamicCommentData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.DynamicManager;
import com.jalrevex.xb.ui.fragment.DynamicCommentListFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

/**
 * 动态详情：上面是动态内容和评论列表，下面是评论输入框；点一条评论即回复它
 */
public class DynamicDetailActivity extends BaseActivity {

    /**
     * Intent extra key carrying the int dynamic id; start writes it and onCreate reads it.
     */
    public static final String KEY_ID = "id";

    private EditText etComment;
    private DynamicCommentListFragment commentListFragment;
    private int dynamicId;
    /**
     * 回复的评论，0 为直接评论动态
     */
    private int replyId = 0;

    /**
     * Packs dynamicId under KEY_ID and launches the screen.
     */
    public static void start(Context context, int dynamicId) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(KEY_ID, dynamicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set for any hook the base class runs
        // during creation; a missing extra gives 0.
        dynamicId = getIntent().getIntExtra(KEY_ID, 0);
        // The status bar is made translucent, so after super.onCreate the content view is padded
        // by the status bar height to keep the layout below it.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_detail);
    }

    @Override
    protected void findViews() {
        etComment = (EditText) findViewById(R.id.et_comment);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void updateUI() {
        DynamicManager.getInstance().viewDynamic(dynamicId);
        // The listener is how the fragment reports comment taps back to this screen; it only
        // changes reply state, and nothing is sent until tv_send is pressed.
        commentListFragment = DynamicCommentListFragment.newInstance(dynamicId, new DynamicCommentListFragment.OnDynamicCommentListener() {
            @Override
            public void onClickComment(int position, DynamicCommentData comment) {
                // replyId stays at this comment until a send succeeds; tapping another comment
                // replaces it. A comment without user info gives an empty nick, so the hint shows
                // only the prefix.
                replyId = comment.getId();
                String nick = comment.getUser_info() == null ? "" : comment.getUser_info().getNick();
                etComment.setHint("回复 " + nick + "：");
                etComment.requestFocus();
                // Focus is requested first so the soft keyboard targets etComment; SHOW_IMPLICIT
                // is a request the system may decline.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // commitAllowingStateLoss lets the replace go through even after state was saved instead
        // of throwing, at the cost that the change may not survive a state restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, commentListFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.tv_send) {
            sendComment();
        }
    }

    private void sendComment() {
        // Whitespace-only input trims to empty, so it is rejected with a toast and no request is
        // made.
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(getActivity(), "请输入评论内容");
            return;
        }
        // replyId is sent as is: 0 comments on the dynamic itself, any other value replies to that
        // comment. bindToLifecycle ends the subscription with this activity's lifecycle.
        Api.sDefaultService.commentDynamic(HttpParams.getCommentDynamicParams(dynamicId, content, replyId))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is closed by onCompleted or onError, whichever ends
                        // the stream.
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
                        super.onNext(data);
                        ToastUtils.showShortToast(getActivity(), "评论成功");
                        // The input returns to its default text and hint and replyId to 0, so the
                        // next send comments on the dynamic unless another comment is tapped; the
                        // fragment then reloads to show the new comment.
                        etComment.setText("");
                        etComment.setHint("说点什么吧…");
                        replyId = 0;
                        commentListFragment.refreshData();
                    }
                });
    }
}
