/*
 * Tests the profile edit screen in its normal and anchor-application modes against the local
 * backend. Helpers drive child screens by hand. pickImage runs the picker and feeds a generated
 * PNG back through result intents. modify submits the text-input screen once empty and once
 * filled. waitFor keeps settling while uploads and the location look-up run on other threads.
 * Screens opened through open are kept in OPEN so the After method can end them after each test.
 * Each test checks backend state after submit: stored files, profile fields and anchor
 * applications.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.util.imageselect.ImageSelectorActivity;
import com.lzy.widget.ExpandGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Settles until the condition holds (uploads and the city look-up run on their own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks up to 50 times with a settle between checks, then asserts, so a condition that
        // never holds fails the test. Example: a condition that first holds after three settles
        // exits the loop at i = 3 and the final assert passes.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            XBTestSupport.settle();
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the text of the TextView with this id on the activity; the cast fails for other view
     * types.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It returns null
     * when nothing matches, so a caller that clicks the result fails with a NullPointerException
     * if the label is missing. Used to press dialog buttons by their label.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditProfileActivity open(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and location permissions are granted before the screen is built, so it does not
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, EditProfileActivity.class).putExtra(EditProfileActivity.KEY_EDIT_TYPE, type);
        // The controller is kept in OPEN and the activity is read back from the last entry, after
        // settling startup loading.
        OPEN.add(Robolectric.buildActivity(EditProfileActivity.class, intent).setup());
        XBTestSupport.settle();
        return OPEN.get(OPEN.size() - 1).get();
    }

    /**
     * Controllers of the screens opened in the current test. The list is static, so closeScreens
     * must clear it after each test or later tests would end screens that are already ended.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<EditProfileActivity>> OPEN = new java.util.ArrayList<>();

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<EditProfileActivity> screen : OPEN) {
            // Runs each screen through pause, stop and destroy so it does not outlive its test.
            screen.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Taps a view that opens the picker and picks an image from the gallery, as the user would. */
    static void pickImage(EditProfileActivity edit, Runnable tap) {
        tap.run();
        // Lets the tap's handlers run before the started request is read; the tap must start
        // ImageSelectorActivity for result.
        XBTestSupport.settle();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The selector is built from the very intent the edit screen sent, so it runs with the
        // options that screen chose.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, picker.intent).setup().get();
        // nanoTime makes each photo Uri distinct, so repeated picks in one test register separate
        // streams.
        Uri photo = Uri.parse("content://media/external/images/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 40 ARGB bitmap compressed to PNG gives bytes that decode as a real image.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Answers the selector's own pending request with RESULT_OK and the photo Uri, as a
        // gallery would; the selector then sets its result.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        // Passes the selector's result code and intent back to the edit screen under the original
        // picker request, closing the round trip.
        shadowOf(edit).receiveResult(picker.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Opens ModifyInfoActivity from a row, submits it empty (its toast), then with the text; the result goes back. */
    static void modify(EditProfileActivity edit, int row, String emptyToast, String value) {
        edit.findViewById(row).performClick();
        XBTestSupport.settle();
        // The row must have started ModifyInfoActivity for result; its intent configures that
        // screen.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, started.intent).setup().get();
        // The modify screen shows either a multi-line or a single-line box; the test types into
        // whichever one is visible.
        EditText box = modify.findViewById(R.id.etContent).getVisibility() == View.VISIBLE
                ? (EditText) modify.findViewById(R.id.etContent) : (EditText) modify.findViewById(R.id.etContentSingle);
        // The first submit, with nothing typed, must show emptyToast and leave the screen open.
        modify.findViewById(R.id.submitModify).performClick();
        XBTestSupport.settle();
        assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        box.setText(value);
        modify.findViewById(R.id.submitModify).performClick();
        // The second submit finishes the screen within the click, with no settle needed.
        assertTrue(modify.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // Settles after the result is delivered so the edit screen updates the matching row.
        XBTestSupport.settle();
    }

    @Test
    public void avatarAndPhotosArePickedUploadedReplacedAndDeleted() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100031", "阿照", 1);
        final EditProfileActivity edit = open(EditProfileActivity.EDIT_TYPE_NORMAL);
        final ExpandGridView grid = edit.findViewById(R.id.gvUserImages);
        // A new account's grid starts with one cell, the add cell.
        assertEquals(1, grid.getAdapter().getCount());

        pickImage(edit, () -> edit.findViewById(R.id.ivProfilePortrait).performClick());
        // The portrait upload runs on another thread, so the success toast marks its end.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // 添加两张照片：每次加满一个格子就多一个“添加”格
        for (int i = 0; i < 2; i++) {
            // Slot i is the add cell at that point. The first pick grows the grid to 2 cells (one
            // photo plus add) and the second to 3.
            final int count = i + 2;
            final int slot = i;
            pickImage(edit, () -> grid.performItemClick(null, slot, 0));
            waitFor(() -> grid.getAdapter().getCount() == count);
        }
        // Grid items are the uploaded image addresses as strings.
        String first = (String) grid.getAdapter().getItem(0);
        String second = (String) grid.getAdapter().getItem(1);
        // 换掉第一张
        grid.performItemClick(null, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        pickImage(edit, () -> find(sheet.getWindow().getDecorView(), "选择照片").performClick());
        waitFor(() -> !first.equals(grid.getAdapter().getItem(0)));
        // Replacing a photo keeps the count at 3: two photos plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        // 删掉第二张
        grid.performItemClick(null, 1, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        // After the deletion the grid holds the replaced photo and the add cell, whose item is the
        // empty string.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("", grid.getAdapter().getItem(1));

        edit.findViewById(R.id.submitProfile).performClick();
        XBTestSupport.settle();
        JsonObject user = server.state.user(me.getUid());
        String replaced = (String) grid.getAdapter().getItem(0);
        // images is stored as a JSON array string holding only the remaining photo.
        assertEquals("[\"" + replaced + "\"]", user.get("images").getAsString());
        assertTrue(user.get("portrait").getAsString().contains("/files/image/" + me.getUid() + "/"));
        // Stored files are keyed by the path from files/ on, so the part of the address before it
        // is cut away.
        assertTrue(server.state.files.containsKey(replaced.substring(replaced.indexOf("files/"))));
        assertFalse(user.get("images").getAsString().contains(second));
    }

    @Test
    public void fieldsBirthdayCityAndVideoAreEditedAndSubmitted() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100032", "阿改", 2);
        // The birthday is set in backend state first, so the screen should show it on open.
        server.state.user(me.getUid()).addProperty("birthday", "1996/03/08");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.2);
        here.setLatitude(30.3);
        // A fresh GPS fix is simulated with provider enabled so the screen's city look-up has a
        // location.
        here.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        // 资料页从后台取到的资料（我的页面拉取后存着）
        com.jalrevex.xb.manager.UserManager.ins().setUserInfoDetail(new com.google.gson.Gson().fromJson(
                server.state.profile(me.getUid(), me.getUid()), com.jalrevex.entity.response.UserInfoData.class));

        final EditProfileActivity edit = open(EditProfileActivity.EDIT_TYPE_NORMAL);
        assertEquals("阿改", text(edit, R.id.tvNickTip));
        assertEquals("1996/03/08", text(edit, R.id.tvBirthdayTip));
        // The location look-up is asynchronous; its success toast marks the end.
        waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
        // Normal mode hides the phone row; the identify-mode test expects it shown.
        assertEquals(View.GONE, edit.findViewById(R.id.llProfilePhone).getVisibility());

        modify(edit, R.id.llNick, "请输入您的昵称", "新名字");
        modify(edit, R.id.llProfileSignature, "请输入您的个性签名", "今天也要开心");
        assertEquals("新名字", text(edit, R.id.tvNickTip));
        assertEquals("今天也要开心", text(edit, R.id.tvSignatureTip));

        edit.findViewById(R.id.llBirthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The date dialog opens at the stored birthday, so its year is 1996.
        DatePicker date = findPicker(picker);
        assertEquals(1996, date.getYear());
        // DatePicker months are zero-based, so month 6 is July and the row shows 1995/07/20.
        date.updateDate(1995, 6, 20);
        find(picker, "确定").performClick();
        XBTestSupport.settle();
        assertEquals("1995/07/20", text(edit, R.id.tvBirthdayTip));

        edit.findViewById(R.id.llProfileVideo).performClick();
        XBTestSupport.settle();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, started.intent).setup().get();
        // A temp file with three bytes gives the upload a real file to read.
        java.io.File video = java.io.File.createTempFile("intro", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        com.jalrevex.xb.util.video.entity.LocalVideo local = new com.jalrevex.xb.util.video.entity.LocalVideo();
        local.setPath(video.getPath());
        upload.findViewById(R.id.btn_album).performClick();
        XBTestSupport.settle();
        // Answers the album request with a LocalVideo under the video extra, as the album screen
        // would.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("video", local));
        upload.findViewById(R.id.lib_nav_right).performClick();
        // Pressing the nav right button uploads on another thread; the screen finishes when done.
        waitFor(upload::isFinishing);
        // Hands the upload screen's result back to the edit screen, which marks the video row as
        // changed.
        shadowOf(edit).receiveResult(started.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("已修改", text(edit, R.id.tvVideoTip));

        edit.findViewById(R.id.submitProfile).performClick();
        XBTestSupport.settle();
        assertTrue(edit.isFinishing());
        // profile is read with the user's own uid as viewer.
        JsonObject user = server.state.profile(me.getUid(), me.getUid());
        assertEquals("新名字", user.get("nick").getAsString());
        assertEquals("今天也要开心", user.get("signature").getAsString());
        assertEquals("1995/07/20", user.get("birthday").getAsString());
        // The stored constellation matches the new birthday of July 20.
        assertEquals("巨蟹座", user.get("constellation").getAsString());
        assertEquals("120.2", user.get("lng").getAsString());
        assertTrue(server.state.files.containsKey(user.get("video").getAsString().replaceAll(".*?/(files/)", "$1")));
    }

    /**
     * Depth-first search for the first DatePicker under root; returns null if there is none.
     */
    static DatePicker findPicker(View root) {
        if (root instanceof DatePicker) {
            return (DatePicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DatePicker found = findPicker(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void becomingAnAnchorChecksEveryFieldThenApplies() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100033", "阿申", 1);
        EditProfileActivity edit = open(EditProfileActivity.EDIT_TYPE_IDENTIFY);
        // Identify mode shows the phone and greeting rows that normal mode hides.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llProfilePhone).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llProfileGreet).getVisibility());
        View submit = edit.findViewById(R.id.submitProfile);
        // Submit checks fields in a fixed order and toasts the first one missing: cover photo,
        // birthday, signature, greeting, phone, WeChat. Each step fills only the field named by
        // the last toast, so changing the order breaks this test.
        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请上传封面照片", ShadowToast.getTextOfLatestToast());
        final ExpandGridView grid = edit.findViewById(R.id.gvUserImages);
        pickImage(edit, () -> grid.performItemClick(null, 0, 0));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.llBirthday).performClick();
        XBTestSupport.settle();
        // Confirming the date dialog without changing it counts as choosing a birthday.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请填写个性签名", ShadowToast.getTextOfLatestToast());
        modify(edit, R.id.llProfileSignature, "请输入您的个性签名", "来聊天");
        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请填写打招呼内容", ShadowToast.getTextOfLatestToast());
        modify(edit, R.id.llProfileGreet, "请输入您的打招呼内容", "你好呀");
        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        modify(edit, R.id.llProfilePhone, "请输入您的手机号码", "13800100033");
        submit.performClick();
        XBTestSupport.settle();
        assertEquals("请填写微信号码", ShadowToast.getTextOfLatestToast());
        modify(edit, R.id.llProfileWechat, "请输入您的微信号码", "ashen_33");
        // Nothing has been applied yet, so the final submit is what creates the application.
        assertFalse(server.state.anchorApplies.containsKey(me.getUid()));

        submit.performClick();
        XBTestSupport.settle();
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The application carries the WeChat id, while the greeting is saved on the user record.
        assertEquals("ashen_33", server.state.anchorApplies.get(me.getUid()).get("wechat").getAsString());
        assertEquals("你好呀", server.state.user(me.getUid()).get("greet").getAsString());
        // 审核中不能再申请
        assertEquals(1004, XBTestSupport.call(me, "anchor/apply", "uid", me.getUid(), "wechat", "x", "phone", "1").get("code").getAsInt());
    }
}
