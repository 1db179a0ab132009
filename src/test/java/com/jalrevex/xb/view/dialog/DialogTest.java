/*
 * Checks XBAlertDialog and XBDialogOneButton against a plain activity. On the alert, the left and
 * right buttons only notify the listener and only the close icon dismisses. An empty title hides
 * the title view, and setWindowType switches the window to the overlay type. On the one-button
 * dialog, confirm dismisses by default, but once a confirm listener is set the listener receives
 * the dialog and the dialog stays shown.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrevex.xb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alertShowsTextAndButtonsNotifyWithoutDismissing() {
        XBAlertDialog dialog = new XBAlertDialog(activity);
        final StringBuilder clicks = new StringBuilder();
        dialog.setTitle("提示");
        dialog.setContent("确定退出？");
        dialog.setOnBtnClickListener(new XBAlertDialog.OnDialogBtnClickListener() {
            @Override
            public void onLeftBtnClicked(XBAlertDialog d) {
                clicks.append("L");
            }

            @Override
            public void onRightBtnClicked(XBAlertDialog d) {
                clicks.append("R");
            }
        });
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("确定退出？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // "LR" shows each callback ran once, in click order.
        assertEquals("LR", clicks.toString());
        // Still showing after both buttons, so dismissal is left to the listener or the close
        // icon.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertEmptyTitleHidesIt() {
        XBAlertDialog dialog = new XBAlertDialog(activity);
        dialog.setTitle("");
        // No show() call is made; the title view is already hidden right after setTitle("").
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_title).getVisibility());
    }

    @Test
    public void alertOverOtherAppsTakesTheOverlayWindowType() {
        XBAlertDialog dialog = new XBAlertDialog(activity);
        dialog.setWindowType();
        // TYPE_APPLICATION_OVERLAY is the Android window type for windows drawn over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void oneButtonDismissesUnlessListenerTakesOver() {
        XBDialogOneButton dialog = XBDialogOneButton.newInstance(activity);
        dialog.setContent("性别一旦选定不可修改");
        dialog.show();
        assertEquals("性别一旦选定不可修改", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // With no listener set, confirm dismisses the dialog.
        assertFalse(dialog.isShowing());

        final Dialog[] confirmed = new Dialog[1];
        dialog.setOnConfirmListener(new XBDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                confirmed[0] = d;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The listener receives the same dialog instance. It does not dismiss, so the dialog stays
        // shown.
        assertEquals(dialog, confirmed[0]);
        assertTrue(dialog.isShowing());
    }
}
