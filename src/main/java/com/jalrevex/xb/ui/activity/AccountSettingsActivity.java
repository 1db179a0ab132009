/*
 * Shows the state of the user's account-deregistration request and lets the user submit one.
 * updateUI fetches the current record from the server, stores it in record and renders its status
 * into tvLogoffDetail. Tapping the logoff row opens a confirmation dialog; on confirm, the request
 * is posted and the record the server returns is rendered in the same way. Both requests pass
 * through the shared server and scheduler transformers and are tied to the activity through
 * bindToLifecycle.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.LogoffInfoResponse;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.xgr.utils.ToastUtils;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * Opens the screen with a plain intent; the activity reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSettingsActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate, and the content view is then
        // padded by the status bar height so the layout does not sit under it.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_account_settings);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // The label stays as laid out until the fetch's response arrives and fills it in.
        getLogoffInfo();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_logoff:
                // Status 0 means a request is still pending, so a second one is refused with a
                // toast and no dialog appears. A null record or status 1 or 2 lets the user apply.
                if(null!=record && record.getStatus()==0) {
                    ToastUtils.showLongToast(getActivity(), "无法重复申请");
                    return;
                }
                DialogUtil.showAlertDialogNoCloseButton(
                        getActivity(),
                        "注销账号",
                        "注销账号将抹去您的所有信息，如果想再次使用只能注册新的账号，确认注销吗？",
                        true,
                        "取消",
                        "确认注销",
                        new XBAlertDialog.OnDialogBtnClickListener() {

                            @Override
                            public void onLeftBtnClicked(XBAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightBtnClicked(XBAlertDialog dialog) {
                                dialog.dismiss();
                                // The dialog is dismissed before the request is sent; the left
                                // button only dismisses.
                                requestLogoff();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last record the server returned. It is null until a response arrives or when the
     * response carries no record, and both onClick and updateLogoffData read it.
     */
    private LogoffInfoResponse.LogoffInfo record;
    /**
     * Assigned by AccountSettingsActivity_ViewBinding and must be set before either request's
     * response calls updateLogoffData.
     */
    TextView tvLogoffDetail;
    /**
     * Maps the status to a label: 0 shows the pending text, 1 the deregistered text and 2 the
     * failed text. Any other value leaves the previous text in place, and a null record clears the
     * label.
     */
    private void updateLogoffData(){
        if(null!=record){
            int status=record.getStatus();
            switch (status) {
                case 0:
                    tvLogoffDetail.setText("申请中");
                    break;
                case 1:
                    tvLogoffDetail.setText("已注销");
                    break;
                case 2:
                    tvLogoffDetail.setText("注销失败");
                    break;
                default:
                    break;
            }
        }else{
            tvLogoffDetail.setText("");
        }
    }
    private void getLogoffInfo(){
        // Errors are handled only by the base subscriber, so a failed fetch leaves record and the
        // label as they were.
        Api.sDefaultService
                .getLogoffInfo()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<LogoffInfoResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(LogoffInfoResponse data) {
                        super.onNext(data);
                        // The record may be null, and in that case updateLogoffData clears the
                        // label.
                        record=data.getRecord();
                        updateLogoffData();
                    }
                });
    }
    private void requestLogoff(){
        Api.sDefaultService
                .requestLogOff()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<LogoffInfoResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // Unlike the info fetch, a failed request shows the server's error message
                        // to the user.
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(LogoffInfoResponse data) {
                        super.onNext(data);
                        // After the toast about completion within seven working days, the returned
                        // record replaces the stored one. The label and the duplicate check in
                        // onClick then reflect the new request.
                        ToastUtils.showLongToast(getActivity(), "申请成功，7个工作日内会完成注销");
                        record=data.getRecord();
                        updateLogoffData();
                    }
                });
    }
}
