/*
 * Drives the smash-egg dialog end to end under Robolectric against the test backend from
 * XBTestSupport. Each test signs a user in, hosts the dialog in a bare FragmentActivity and taps
 * its views. It then checks both the on-screen text and the server's state: balances, bag contents
 * and the HTML of the pages the dialog opens. settle() follows every show and tap so that work
 * queued on the main looper has run before anything is asserted. settleUntilStarted() supplies the
 * Intent whose target class or "url" extra is checked.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.biaoqing.lib.activity.MyWebViewActivity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.settleUntilStarted;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmashEggTest {

    /**
     * Casts the found view to TextView, so an id that is missing under root gives a
     * NullPointerException and one on a non-text view gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the app run (ButterKnife ignores a second tap before the main looper turns). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /**
     * Flow: with no diamonds, a ten-smash priced at 200 is refused with a recharge prompt. After
     * 250 is credited, the same smash leaves 250 − 200 = 50 both on screen and on the server,
     * moves progress by 10 to 10/100 and puts ten prizes in the bag.
     */
    @Test
    public void smashIsChargedRefusedWithoutDiamondsAndPrizesGoToTheBag() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090021", "砸蛋", 1).getUid();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmashEggDialog egg = SmashEggDialog.newInstance(0, "room-9");
        egg.show(host.getSupportFragmentManager(), "");
        settle();
        View root = egg.getView();
        assertEquals("0", text(root, R.id.tv_coin));
        // The price label sits inside the se_count_10 option, so it is looked up under that child
        // rather than under root.
        assertEquals("200钻", text(root.findViewById(R.id.se_count_10), R.id.tv_smash_price));
        assertEquals("0/100", text(root, R.id.tv_progress));

        // Picks the ten-smash option first; the smash button then uses that count.
        click(root, R.id.se_count_10);
        click(root, R.id.ll_smash_egg_button);
        settle();
        // The refusal is read from whichever dialog was shown most recently, not from the egg
        // dialog's own view tree.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("您的钻石不足，是否立即充值？", text(refused.getWindow().getDecorView(), R.id.tv_dialog_content));
        refused.dismiss();

        // 250 covers one 200-diamond smash, which leaves the 50 checked below.
        s.state.setBalance(uid, "coin", 250);
        click(root, R.id.ll_smash_egg_button);
        settle();
        // Runs the tasks posted with delays of up to 2 s, so results that are shown after a delay
        // are on screen before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("50", text(root, R.id.tv_coin));
        assertEquals(50, s.state.accounts.get(uid).get("coin").getAsInt());
        assertEquals("恭喜获得", text(root, R.id.tv_smash_gifts_title));
        assertEquals("10/100", text(root, R.id.tv_progress));
        // Adds the counts of every prize kind, so the check does not depend on which gifts were
        // drawn; ten smashes give 10 in total.
        int prizes = 0;
        for (int n : s.state.bag.get(uid).values()) {
            prizes += n;
        }
        assertEquals(10, prizes);

        click(root, R.id.iv_pool);
        assertEquals("奖池", text(root, R.id.tv_smash_gifts_title));
        click(root, R.id.ll_diamond_egg);
        assertEquals("10000钻", text(root.findViewById(R.id.se_count_100), R.id.tv_smash_price));

        click(root, R.id.iv_record);
        assertEquals(MyWebViewActivity.class.getName(), settleUntilStarted().getComponent().getClassName());
        click(root, R.id.tv_recharge_btn);
        assertEquals(RechargeActivity.class.getName(), settleUntilStarted().getComponent().getClassName());
    }

    /**
     * With 100 diamonds and the diamond egg chosen, one tap on the animation view spends the full
     * 100 (balance 0). The rank page then lists the user at 100 and the record page shows one
     * smash.
     */
    @Test
    public void recordPageListsTheSmashAndRankPageTheSpender() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090022", "蛋王", 1).getUid();
        s.state.setBalance(uid, "coin", 100);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmashEggDialog egg = SmashEggDialog.newInstance(7001, null);
        egg.show(host.getSupportFragmentManager(), "");
        settle();
        click(egg.getView(), R.id.ll_diamond_egg);
        click(egg.getView(), R.id.sesv_svga);
        settle();
        assertEquals(0, s.state.accounts.get(uid).get("coin").getAsInt());
        click(egg.getView(), R.id.iv_rank);
        String rankUrl = settleUntilStarted().getStringExtra("url");
        // The expected text holds two spaces between the name and the amount and must match the
        // page exactly.
        assertTrue(get(rankUrl).contains("蛋王  100钻"));
        click(egg.getView(), R.id.iv_record);
        assertTrue(get(settleUntilStarted().getStringExtra("url")).contains("砸1次"));
    }

    /**
     * Fetches the page over real HTTP and decodes the whole body as UTF-8. Any I/O error
     * propagates and fails the test.
     */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
