/*
 * Static helpers that build, configure and immediately show the app's dialogs, and return each
 * dialog so the caller can dismiss or change it later. The one-button and two-button helpers are
 * the base that the fixed-text helpers call with preset strings, such as the cash red packet
 * notice and the recharge prompt. The action sheet takes its host from AppManager's current
 * activity instead of a passed context. The gift helper builds a one-item recipient list from just
 * a uid before it opens the gift panel.
 */
package com.jalrevex.xb.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.biaoqing.lib.utils.image.AppManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.jalrevex.xb.view.dialog.AgreementDialog;
import com.jalrevex.xb.view.dialog.ExchangeDialog;
import com.jalrevex.xb.view.dialog.MultiRoomGiftDialog;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;

import java.util.ArrayList;

/**
 * 常用对话框
 */
public class DialogUtil {

    /**
     * 一个按钮的提示框
     *
     * @param cancelable 能否用返回键、点外部关闭
     */
    public static XBDialogOneButton showAlertWithOneButton(Context context, String title, String msg, String btnText,
                                                           XBDialogOneButton.OnConfirmListener listener, boolean cancelable) {
        // setCancelable and setCanceledOnTouchOutside get the same flag, so when cancelable is
        // false neither the back key nor a tap outside closes the dialog. The listener is passed
        // through as given, and showRedPackageDialog passes null.
        XBDialogOneButton dialog = new XBDialogOneButton(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setBtnText(btnText);
        dialog.setOnConfirmListener(listener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 一个按钮、没有标题的提示框
     */
    public static XBDialogOneButton showAlertWithOneButton(Context context, String msg, String btnText,
                                                           XBDialogOneButton.OnConfirmListener listener, boolean cancelable) {
        // Reuses the titled version with a null title and then hides the title row, so the only
        // difference from the titled dialog is that the title area is hidden.
        XBDialogOneButton dialog = showAlertWithOneButton(context, null, msg, btnText, listener, cancelable);
        dialog.hideTitle();
        return dialog;
    }

    /**
     * 两个按钮、没有关闭图标的提示框，title为空时不显示标题
     */
    public static XBAlertDialog showAlertDialogNoCloseButton(Context context, String title, String msg, boolean cancelable,
                                                             String leftText, String rightText,
                                                             XBAlertDialog.OnDialogBtnClickListener listener) {
        XBAlertDialog dialog = new XBAlertDialog(context);
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setCancelable(cancelable);
        dialog.setLeftBtnText(leftText);
        dialog.setRightBtnText(rightText);
        dialog.setOnBtnClickListener(listener);
        // The close icon is switched off before show, which is what sets this helper apart from a
        // plain XBAlertDialog built with the same texts.
        dialog.isShowCloseButton(false);
        dialog.show();
        return dialog;
    }

    public static AgreementDialog showAgreementDialog(Context context, AgreementDialog.OnDialogBtnClickListener listener) {
        // The listener goes to the constructor rather than a setter, so it is fixed when the
        // dialog is built.
        AgreementDialog dialog = new AgreementDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 底部操作列表，显示在当前页面上
     */
    public static ActionSheet showActionSheet(ArrayList<String> titles, ArrayList<View.OnClickListener> listeners,
                                              View.OnClickListener cancelListener) {
        // The sheet is attached to whatever activity AppManager reports as current at call time,
        // so it appears on the page that is in front. The titles and listener lists are handed
        // over as they are.
        ActionSheet actionSheet = new ActionSheet(AppManager.getInstance().currentActivity(), titles, listeners, cancelListener);
        actionSheet.show();
        return actionSheet;
    }

    /**
     * @param money 可兑换余额，单位分
     */
    public static ExchangeDialog showExchangeDialog(Context context, double money, ExchangeDialog.OnConfirmListener listener) {
        ExchangeDialog dialog = new ExchangeDialog(context, money, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 任务页的现金红包说明
     */
    public static XBDialogOneButton showRedPackageDialog(Context context) {
        return showAlertWithOneButton(context, "现金红包",
                "完成新手任务和每日任务即可领取现金红包，邀请好友还能获得更多现金，现金可在收益中提现。",
                "我知道了", null, true);
    }

    /**
     * 钻石不足，引导充值
     */
    public static XBAlertDialog showRechargeDialog(final Activity activity) {
        // Passes no title and cancelable true. The left button only dismisses; the right button
        // dismisses first and then opens the recharge page from the given activity.
        return showAlertDialogNoCloseButton(activity, null, "您的钻石不足，是否立即充值？", true, "取消", "去充值",
                new XBAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onLeftBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                        RechargeActivity.start(activity);
                    }
                });
    }

    /**
     * 一对一通话中给对方送礼物
     *
     * @param targetUid       收礼人
     * @param roomId          通话房间
     * @param dismissListener 礼物面板关闭时回调，可为null
     */
    public static MultiRoomGiftDialog showGiftDialog(Activity activity, int targetUid, long roomId,
                                                     DialogInterface.OnDismissListener dismissListener) {
        // 这里只知道收礼人的uid，按接口数据的格式生成只带uid的用户
        JsonObject target = new JsonObject();
        target.addProperty("uid", targetUid);
        ArrayList<AnchorEntity> users = new ArrayList<>();
        // Gson maps the single uid property onto AnchorEntity, so the resulting user has only its
        // uid filled from JSON.
        users.add(new Gson().fromJson(target, AnchorEntity.class));
        // 类型1：送给指定的一个人
        MultiRoomGiftDialog dialog = new MultiRoomGiftDialog(activity, users, String.valueOf(roomId), 1);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }
}
