/*
 * Settings screen with three actions handled in onClick. Logout first asks for confirmation and
 * then calls UserManager.logout. The user agreement opens as a web page built from the API host.
 * Account settings open their own activity. The status bar is made translucent, and the content is
 * padded below it.
 */
package com.jalrevex.xb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.XBAlertDialog;

public class SettingsActivity extends BaseActivity {


    NavigationBar nbSettings;
    ImageView ivSettings;
    TextView tvSettings;
    Button btnSendNofification;
    LinearLayout llExit;

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(
                0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    public void onClick(View v) {
       // Only these three ids are handled; a click on any other view falls through and does
       // nothing.
       switch (v.getId()){
           case R.id.llExit:
                onClickExit();
               break;

           case R.id.tvAgreement:
               // The page address is Api.URL_HOST joined with a fixed path, so it follows
               // whichever host the API uses.
               MyWebViewActivity.startWebView(this, "用户协议及隐私策略", Api.URL_HOST + "/agreement_xuetu.html");
               break;

           case R.id.ll_logoff:
               AccountSettingsActivity.start(getActivity());
               break;
       }
    }

    private void onClickExit() {
        // In the confirmation dialog the left button only closes it, and the right button closes
        // it and then logs out.
        DialogUtil.showAlertDialogNoCloseButton(getActivity(),
                "退出登录", //Title
                "确定退出当前的账号？", //Message
                true, //Cancel Enable
                "取消", //Cancel text
                "确定", //Ok text
                new XBAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onLeftBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked(XBAlertDialog dialog) {
                        // The dialog is dismissed before logout so it is not left open on the
                        // activity if logout leaves this screen.
                        dialog.dismiss();
                        UserManager.ins().logout();
                    }
                });
    }
}
