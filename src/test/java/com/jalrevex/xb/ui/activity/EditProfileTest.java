package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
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
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Settles until the condition holds (uploads and the city look-up run on their own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            XBTestSupport.settle();
        }
        if (!condition.call()) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        }
        assertTrue(condition.call());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, EditProfileActivity.class).putExtra(EditProfileActivity.KEY_EDIT_TYPE, type);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        XBTestSupport.settle();
        return edit;
    }

    /** Taps a view that opens the picker and picks an image from the gallery, as the user would. */
    static void pickImage(EditProfileActivity edit, Runnable tap) {
        tap.run();
        XBTestSupport.settle();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, picker.intent).setup().get();
        Uri photo = Uri.parse("content://media/external/images/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(edit).receiveResult(picker.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Opens ModifyInfoActivity from a row, submits it empty (its toast), then with the text; the result goes back. */
    static void modify(EditProfileActivity edit, int row, String emptyToast, String value) {
        edit.findViewById(row).performClick();
        XBTestSupport.settle();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, started.intent).setup().get();
        EditText box = modify.findViewById(R.id.etContent).getVisibility() == View.VISIBLE
                ? (EditText) modify.findViewById(R.id.etContent) : (EditText) modify.findViewById(R.id.etContentSingle);
        modify.findViewById(R.id.submitModify).performClick();
        XBTestSupport.settle();
        assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        box.setText(value);
        modify.findViewById(R.id.submitModify).performClick();
        assertTrue(modify.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    @Test
    public void avatarAndPhotosArePickedUploadedReplacedAndDeleted() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100031", "阿照", 1);
        final EditProfileActivity edit = open(EditProfileActivity.EDIT_TYPE_NORMAL);
        final ExpandGridView grid = edit.findViewById(R.id.gvUserImages);
        assertEquals(1, grid.getAdapter().getCount());

        pickImage(edit, () -> edit.findViewById(R.id.ivProfilePortrait).performClick());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // 添加两张照片：每次加满一个格子就多一个“添加”格
        for (int i = 0; i < 2; i++) {
            final int count = i + 2;
            final int slot = i;
            pickImage(edit, () -> grid.performItemClick(null, slot, 0));
            System.out.println("COUNT " + grid.getAdapter().getCount() + " " + server.hits);
            waitFor(() -> grid.getAdapter().getCount() == count + 1);
        }
        String first = (String) grid.getAdapter().getItem(0);
        String second = (String) grid.getAdapter().getItem(1);
        // 换掉第一张
        grid.performItemClick(null, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        pickImage(edit, () -> find(sheet.getWindow().getDecorView(), "选择照片").performClick());
        waitFor(() -> !first.equals(grid.getAdapter().getItem(0)));
        assertEquals(3, grid.getAdapter().getCount());
        // 删掉第二张
        grid.performItemClick(null, 1, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("", grid.getAdapter().getItem(1));

        edit.findViewById(R.id.submitProfile).performClick();
        XBTestSupport.settle();
        JsonObject user = server.state.user(me.getUid());
        String replaced = (String) grid.getAdapter().getItem(0);
        assertEquals("[\"" + replaced + "\"]", user.get("images").getAsString());
        assertTrue(user.get("portrait").getAsString().contains("/files/image/" + me.getUid() + "/"));
        assertTrue(server.state.files.containsKey(replaced.substring(replaced.indexOf("files/"))));
        assertFalse(user.get("images").getAsString().contains(second));
    }
}
