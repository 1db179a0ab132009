/*
 * Checks the invite screen against the test server. Generating the poster sets a QR image and
 * opens a dialog whose entries copy the link, share to WeChat, share through ACTION_SEND, or save
 * to MediaStore. WeChat sharing fails while no package named com.tencent.mm is installed. A friend
 * accepts the link over plain HTTP and then appears on a newly built ShareActivity. A refreshed
 * link makes the old one answer as expired, and leaving the screen mid-poster shows no toast.
 * accept and clip read the page's answer and the clipboard for the tests.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.settleUntilStarted;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** A friend opens the shared link in a browser and accepts with a phone number: the page's answer. */
    private static String accept(String link, String phone) throws Exception {
        // The link is opened outside the app, as a browser would; setDoOutput makes the request a
        // POST whose form body is only phone=<number>.
        HttpURLConnection http = (HttpURLConnection) new URL(link).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("phone=" + phone).getBytes("UTF-8"));
        }
        // HttpURLConnection throws on an error status, so an expired link's text can only be read
        // here if it comes with a success status.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read; with nothing copied yet this throws
        // instead of returning null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void shareLinkAsQrPosterCopiedSharedAndInvitedFriendListed() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090051", "分享", 1).getUid();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        settle();
        assertEquals("还没有邀请好友", ((TextView) share.findViewById(R.id.tv_invite_more)).getText().toString());

        share.findViewById(R.id.btnInvite).performClick();
        settle();
        // The poster is generated in the background, as the last test relies on, so settle runs
        // before its toast and image are checked.
        assertEquals("生成分享图片成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) share.findViewById(R.id.ivQRCode)).getDrawable());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_share_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String link = clip();
        assertTrue(link, link.startsWith(s.url() + "/share/record?suid=" + uid));

        share.findViewById(R.id.btnInvite).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        settle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.btnInvite).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_link).performClick();
        // The link share starts an ACTION_SEND whose text contains the link copied earlier.
        Intent sent = settleUntilStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The friend accepts before that phone is signed up, and the list is then checked on a
        // newly built screen.
        assertTrue(accept(link, "13900090052").contains("已接受邀请"));
        s.state.signedUp("13900090052", "好友", 2);
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class).setup().get();
        settle();
        LinearLayout items = again.findViewById(R.id.ll_invite_items);
        assertEquals(1, items.getChildCount());
        assertEquals("好友", ((TextView) items.getChildAt(0).findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals("我的邀请：1人", ((TextView) again.findViewById(R.id.tvShareCount)).getText().toString());
    }

    @Test
    public void refreshedLinkRetiresTheOldOneAndPosterSavesToGallery() throws Exception {
        server();
        signIn("13900090053", "换码", 1);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        settle();
        share.findViewById(R.id.btnInvite).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy).performClick();
        // The old link is taken from the clipboard before refreshing, to compare with the copy
        // made afterwards.
        String old = clip();
        share.findViewById(R.id.btnRefresh).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_save).performClick();
        settle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The first insert recorded by the shadow content resolver is the saved poster; the
        // asserts check its target and title.
        ShadowContentResolver.InsertStatement saved = shadowOf(share.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("雪兔社区分享", saved.getContentValues().getAsString(MediaStore.Images.Media.TITLE));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy).performClick();
        assertTrue(!old.equals(clip()));
        // The same phone is used for both accepts, so the expired answer comes from the old link
        // and not from the phone.
        assertTrue(accept(old, "13900090054").contains("邀请链接已失效"));
        assertTrue(accept(clip(), "13900090054").contains("已接受邀请"));
    }

    @Test
    public void posterFinishedAfterTheScreenClosedIsDropped() throws Exception {
        server();
        signIn("13900090055", "关页", 1);
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class).setup();
        settle();
        // The private field shareUrl is read by reflection; the loop below waits only while it
        // equals the empty string.
        java.lang.reflect.Field url = ShareActivity.class.getDeclaredField("shareUrl");
        url.setAccessible(true);
        c.get().findViewById(R.id.btnInvite).performClick();
        // 链接已到、二维码还在后台生成时离开页面
        while ("".equals(url.get(c.get()))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // The screen is destroyed while the poster may still be pending; after settling, no toast
        // at all may have been shown.
        c.pause().stop().destroy();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
