package com.jalrevex.xb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.view.LabeledImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part. Starts the backend stand-in, launches the launcher activity (or
 * -Dactivity=&lt;class&gt;) and each activity the app asks for, as Android would, until the screen settles; prints
 * each screen's class and visible texts (with the words icon buttons show) and saves a PNG of the last one under
 * target/screens/.
 * -Dclick=a,b taps the views showing those texts in turn, as a user would (swiping a pager on until the text
 * shows); -Dagain=true starts the app a second time afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = XBTestSupport.server();
        String name = System.getProperty("activity", "com.jalrevex.xb.ui.activity.SplashActivity");
        Activity shown = run(new Intent(RuntimeEnvironment.getApplication(), Class.forName(name)));
        String clicks = System.getProperty("click", "");
        for (String text : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            View view = find(shown, text);
            System.out.println("-- tap " + text + (view == null ? ": not shown" : ""));
            if (view != null) {
                view.performClick();
                Intent next = XBTestSupport.settleUntilStarted();
                shown = next == null ? print(shown) : run(next);
            }
        }
        if (Boolean.getBoolean("again")) {
            System.out.println("-- start again");
            shown = run(new Intent(RuntimeEnvironment.getApplication(), Class.forName(name)));
        }
        save(shown);
    }

    /** Starts the activity, then each one the app asks for, until none is asked for. */
    private static Activity run(Intent next) throws Exception {
        Activity shown = null;
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(type, next).setup().get();
            next = XBTestSupport.settleUntilStarted();
            print(shown);
        }
        return shown;
    }

    private static Activity print(Activity shown) {
        System.out.println("== " + shown.getClass().getName());
        System.out.println("   " + visibleTexts(shown.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
        return shown;
    }

    /** The view showing this text, swiping the screen's pager on until it shows. */
    private static View find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        for (int swipes = 0; swipes < 10; swipes++) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            ViewPager pager = null;
            for (View v : views) {
                if (text.contentEquals(String.valueOf(label(v)))) {
                    return v;
                }
                if (v instanceof ViewPager && pager == null) {
                    pager = (ViewPager) v;
                }
            }
            if (pager == null || pager.getAdapter() == null || pager.getCurrentItem() + 1 >= pager.getAdapter().getCount()) {
                return null;
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            XBTestSupport.settle();
        }
        return null;
    }

    static List<String> visibleTexts(View view) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (label(v) != null && label(v).length() > 0) {
                texts.add(label(v).toString());
            }
        }
        return texts;
    }

    /** The words a view shows: a TextView's text, or the word an icon button draws on itself. */
    private static CharSequence label(View v) {
        return v instanceof TextView ? ((TextView) v).getText() : v instanceof LabeledImageView ? v.getContentDescription() : null;
    }

    private static void collect(View view, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
