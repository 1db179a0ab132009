/*
 * Edits one text value and returns it to the caller. The type extra, which defaults to signature,
 * picks the layout: signature and greeting use the multi-line field with no tip line. Phone,
 * WeChat, nickname and any other value use the single-line field with a hint and a tip line.
 * onClick trims the visible field's text and returns it under KEY_CONTENT with RESULT_OK. Empty
 * input gets a toast instead, and the screen stays open.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.ClearEditText;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

public class ModifyInfoActivity extends BaseActivity {

    public static final int TYPE_MODIFY_SIGNATURE = 1;
    public static final int TYPE_MODIFY_PHONE = 2;
    public static final int TYPE_MODIFY_WECHAT = 3;
    public static final int TYPE_MODIFY_NICK = 4;
    public static final int TYPE_MODIFY_GREET = 5;//直播打招呼

    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";

    /**
     * Set from the intent in updateUI. onClick reads it to choose which field to submit, so it
     * must match what initViewByType showed.
     */
    private int type = TYPE_MODIFY_SIGNATURE;

    @BindView(R.id.nbModify) NavigationBar nbModify;
    @BindView(R.id.etContent) EditText etContent;
    @BindView(R.id.etContentSingle) ClearEditText etContentSingle;
    @BindView(R.id.tvModifyTip) TextView tvModifyTip;
    @BindView(R.id.submitModify) Button submitModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void setListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns and does not cut the text. The toast repeats on every edit while the
                // multi-line field holds 70 or more characters, and the single-line field has no
                // such watcher.
                if (s.length() >= 70) {
                    ToastUtils.showLongToast(ModifyInfoActivity.this, "最多只能输入70个字符");
                }

            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_modify_info);
    }

    @Override
    protected void updateUI() {
        // A missing extra falls back to the signature type.
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_MODIFY_SIGNATURE);
        initViewByType(type);
    }

    public void onClick() {
        Intent intent = new Intent();
        if (type == TYPE_MODIFY_SIGNATURE) {
            String content = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showLongToast(getActivity(), "请输入您的个性签名");
            }
        } else if (type == TYPE_MODIFY_GREET) {
            String content = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showLongToast(getActivity(), "请输入您的打招呼内容");
            }
        } else {
            // Every type other than signature and greeting reads the single-line field, unknown
            // values included. Its empty-input toast reuses the hint shown in the field; for
            // example, type 2 with blank input toasts the phone-number hint.
            String content = etContentSingle.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_CONTENT, content);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showLongToast(getActivity(), getHintByType(type));
            }
        }
    }

    /**
     * Afterwards exactly one of the two fields is visible, and the tip line shows only with the
     * single-line field. Example: type 4 hides the multi-line field, shows the nickname hint and
     * title, and shows the tip line with empty text.
     */
    private void initViewByType(int type) {
        if (type == TYPE_MODIFY_SIGNATURE) {
            etContent.setHint("请填写你的个性签名");
            etContent.setVisibility(View.VISIBLE);
            etContentSingle.setVisibility(View.GONE);
            tvModifyTip.setVisibility(View.GONE);
        } else if (type == TYPE_MODIFY_GREET) {
            etContent.setHint("请填写你的打招呼内容");
            etContent.setVisibility(View.VISIBLE);
            etContentSingle.setVisibility(View.GONE);
            tvModifyTip.setVisibility(View.GONE);
        } else {
            etContent.setVisibility(View.GONE);
            etContentSingle.setVisibility(View.VISIBLE);
            tvModifyTip.setVisibility(View.VISIBLE);
            etContentSingle.setHint(getHintByType(type));
            tvModifyTip.setText(getTipByType(type));
        }
        nbModify.setTitle(getTitleByType(type));
    }

    /**
     * Has cases for types 1 to 4 only. Greeting and unknown types keep the empty default, and the
     * hint matters only for the single-line layout.
     */
    private String getHintByType(int type) {
        String hint = "";
        switch (type) {
            case TYPE_MODIFY_SIGNATURE:
                break;
            case TYPE_MODIFY_PHONE:
                hint = "请输入您的手机号码";
                break;
            case TYPE_MODIFY_WECHAT:
                hint = "请输入您的微信号码";
                break;
            case TYPE_MODIFY_NICK:
                hint = "请输入您的昵称";
                break;
        }
        return hint;
    }

    /**
     * Only the phone and WeChat types get a tip; nickname and unknown types leave the visible tip
     * line empty.
     */
    private String getTipByType(int type) {
        String tip = "";
        switch (type) {
            case TYPE_MODIFY_SIGNATURE:
                break;
            case TYPE_MODIFY_PHONE:
                tip = "我们保证不外传";
                break;
            case TYPE_MODIFY_WECHAT:
                tip = "官方客服：XXXX 将添加您";
                break;
            case TYPE_MODIFY_NICK:
                break;
        }
        return tip;
    }

    /**
     * Covers all five types; an unknown type leaves the navigation bar title empty.
     */
    private String getTitleByType(int type) {
        String title = "";
        switch (type) {
            case TYPE_MODIFY_SIGNATURE:
                title = "个性签名";
                break;
            case TYPE_MODIFY_PHONE:
                title = "手机号码";
                break;
            case TYPE_MODIFY_WECHAT:
                title = "微信号码";
                break;
            case TYPE_MODIFY_NICK:
                title = "昵称";
                break;
            case TYPE_MODIFY_GREET:
                title = "打招呼内容";
                break;
        }
        return title;
    }
}
