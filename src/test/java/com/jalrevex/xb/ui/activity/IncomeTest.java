/*
 * Exercises the income screens against the test backend: the money balance, exchanging it for
 * diamonds, real-name verification, a withdrawal request and its record. Each test signs in and
 * sets the balance directly in server state. It then builds the activity with Robolectric and
 * settles before reading views. Checks cover both the screen and the account JSON kept by the
 * server. Money is stored in hundredths, so 20000 is shown as 200.00.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.settleUntilStarted;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    /**
     * Reads a TextView's text as a String for equality checks.
     */
    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void incomeShowsBalanceAndExchangesItForDiamondsWithinIt() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090031", "收益", 2).getUid();
        s.state.setBalance(uid, "money", 20000);
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        settle();
        // 20000 hundredths is shown as 200.00.
        assertEquals("200.00", text(income.findViewById(R.id.tvMoney)));

        income.findViewById(R.id.btnExchange).performClick();
        settle();
        Dialog exchange = ShadowDialog.getLatestDialog();
        EditText number = exchange.findViewById(R.id.et_exchange_number);
        // 20001 is one more than the 20000 stored, so the dialog refuses it with a 余额不足
        // ('insufficient balance') toast; the toast is read without settling, so the refusal
        // happens on the click itself.
        number.setText("20001");
        exchange.findViewById(R.id.btn_exchange_confirm).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // 500 fits within the balance, so the exchange goes through and a result dialog takes
        // over.
        number.setText("500");
        exchange.findViewById(R.id.btn_exchange_confirm).performClick();
        settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(text(done.findViewById(R.id.txt_content)).contains("兑换了500钻石"));
        JsonObject account = s.state.accounts.get(uid);
        // Diamonds land in coin one for one against money units: coin becomes 500, and money
        // becomes 20000 − 500 = 19500.
        assertEquals(500, account.get("coin").getAsInt());
        assertEquals(19500, account.get("money").getAsInt());
        done.findViewById(R.id.btn_confirm).performClick();
        settle();
        // Confirming the result dialog refreshes the screen: 19500 is shown as 195.00.
        assertEquals("195.00", text(income.findViewById(R.id.tvMoney)));
    }

    @Test
    public void withdrawalAsksForRealNameFirstThenRecordsTheRequest() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090032", "提现", 2).getUid();
        s.state.setBalance(uid, "money", 20000);
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        settle();
        // On an unverified account, withdrawal opens RealAuthActivity first, not the withdrawal
        // screen.
        income.findViewById(R.id.btnWithdrawal).performClick();
        Intent next = settleUntilStarted();
        assertEquals(RealAuthActivity.class.getName(), next.getComponent().getClassName());

        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, next).setup().get();
        ((EditText) auth.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_id_card)).setText("110105194912310021");
        ((EditText) auth.findViewById(R.id.et_alipay)).setText("13900090032");
        auth.findViewById(R.id.btn_real_auth).performClick();
        settle();
        // The first ID number is refused with a 'check and resubmit' toast; the second differs
        // only in its last character, and it passes.
        assertEquals("身份信息有误，请检查后重新提交", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        auth.findViewById(R.id.btn_real_auth).performClick();
        next = settleUntilStarted();
        // A passing verification leads straight to WithDrawalActivity and sets is_real_auth to 1
        // on the server account.
        assertEquals(WithDrawalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, s.state.accounts.get(uid).get("is_real_auth").getAsInt());

        WithDrawalActivity withdrawal = Robolectric.buildActivity(WithDrawalActivity.class, next).setup().get();
        settle();
        // The withdrawal screen shows the same 200.00 balance.
        assertEquals("可提现余额：200.00元", text(withdrawal.findViewById(R.id.tv_balance)));
        RecyclerView cash = withdrawal.findViewById(R.id.rv_cash);
        // The second cash option reads 50; clicking it selects it before the withdrawal button is
        // pressed.
        assertEquals("50", text(cash.getChildAt(1).findViewById(R.id.tvCash)));
        cash.getChildAt(1).performClick();
        withdrawal.findViewById(R.id.btn_withdrawal).performClick();
        settle();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // A 50.00 request moves 5000 hundredths from money into money_cashing: 20000 − 5000 =
        // 15000.
        assertEquals(15000, s.state.accounts.get(uid).get("money").getAsInt());
        assertEquals(5000, s.state.accounts.get(uid).get("money_cashing").getAsInt());

        // The right button in the income screen's nav bar opens the withdrawal records.
        income.findViewById(R.id.lib_nav_right).performClick();
        next = settleUntilStarted();
        assertEquals(WithDrawalListActivity.class.getName(), next.getComponent().getClassName());
        WithDrawalListActivity records = Robolectric.buildActivity(WithDrawalListActivity.class, next).setup().get();
        settle();
        ListView list = records.findViewById(R.id.lv_withdrawal);
        assertEquals(1, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        // The single record shows the amount with two decimals, followed by the 审核中 ('under
        // review') status.
        assertEquals("提现50.00元  审核中", text(first));
    }

    @Test
    public void withdrawalWithoutRealNameOrBeyondBalanceIsRefused() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090033", "未认证", 2).getUid();
        s.state.setBalance(uid, "money", 20000);
        // WithDrawalActivity is opened directly here, skipping the real-name redirect that the
        // income screen makes.
        WithDrawalActivity withdrawal = Robolectric.buildActivity(WithDrawalActivity.class).setup().get();
        settle();
        RecyclerView cash = withdrawal.findViewById(R.id.rv_cash);
        cash.getChildAt(0).performClick();
        withdrawal.findViewById(R.id.btn_withdrawal).performClick();
        settle();
        // Without is_real_auth, the request is refused with a 'complete real-name verification
        // first' toast.
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // setBalance is used here to set the is_real_auth field to 1 on the account.
        s.state.setBalance(uid, "is_real_auth", 1);
        // The fourth option is more than the 200.00 balance, so it is refused and money stays at
        // 20000.
        cash.getChildAt(3).performClick();
        withdrawal.findViewById(R.id.btn_withdrawal).performClick();
        settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(20000, s.state.accounts.get(uid).get("money").getAsInt());
    }
}
