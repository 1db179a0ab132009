package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.view.dialog.XBAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.settleUntilStarted;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void rechargeDialogOpensOptionsAndUnpaidOrderAddsNothing() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090001", "充值", 1).getUid();
        s.state.setBalance(uid, "coin", 5);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XBAlertDialog dialog = DialogUtil.showRechargeDialog(host);
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        Intent next = settleUntilStarted();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        settle();
        ListView options = recharge.findViewById(R.id.lv_recharge);
        assertEquals(4, options.getAdapter().getCount());
        assertEquals("60钻石    ￥6", options.getAdapter().getItem(0));
        assertEquals("我的钻石：5", ((TextView) recharge.findViewById(R.id.tv_coin)).getText().toString());

        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        options.setItemChecked(1, true);
        recharge.findViewById(R.id.btn_recharge).performClick();
        settle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(5, s.state.accounts.get(uid).get("coin").getAsInt());
        assertEquals("我的钻石：5", ((TextView) recharge.findViewById(R.id.tv_coin)).getText().toString());
    }
}
