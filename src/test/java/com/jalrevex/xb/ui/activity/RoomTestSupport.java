package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room tests' host part: the signed-in user in MainActivity, entering a room, other users of the room. */
public class RoomTestSupport {

    public BackendServer server;
    public LoginData me;
    public MainActivity main;
    public MultiRoomActivity room;
    private final List<ActivityController<?>> started = new ArrayList<>();
    public ActivityController<?> roomController;

    /** Signs a new user in (phone unique per test) and opens MainActivity, camera and mic granted. */
    public RoomTestSupport(String phone, String nick) throws Exception {
        this(phone, nick, false);
    }

    /** host: the user's account is a host's (主持), as only a test's own call makes it. */
    public RoomTestSupport(String phone, String nick, boolean host) throws Exception {
        server = XBTestSupport.server();
        me = XBTestSupport.signIn(phone, nick, 1);
        if (host) {
            server.state.setBalance(me.getUid(), "host", 1);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // 设备的前置摄像头
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        main = start(MainActivity.class, null);
        XBTestSupport.settle();
    }

    public <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Enters a room as MultiRoomActivity.startActivity does from a home card or banner; the room screen, settled. */
    public MultiRoomActivity enter(String roomId) {
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面不算
        }
        MultiRoomActivity.startActivity(main, roomId, 0);
        return open(XBTestSupport.settleUntilStarted());
    }

    public MultiRoomActivity open(Intent intent) {
        assertEquals(MultiRoomActivity.class.getName(), intent.getComponent().getClassName());
        room = start(MultiRoomActivity.class, intent);
        roomController = started.get(started.size() - 1);
        XBTestSupport.settle();
        return room;
    }

    /** The room screen's fragment of that type (null when it has none). */
    public <T> T fragment(Class<T> type) {
        for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Another signed-up user: a second app, whose requests the test makes. */
    public LoginData other(String phone, String nick) {
        return new Gson().fromJson(server.state.signedUp(phone, nick, 2), LoginData.class);
    }

    /** A request of another user; fails the test unless the stand-in answers code 0. */
    public JsonObject call(LoginData user, String path, Object... kv) throws Exception {
        JsonObject answer = XBTestSupport.call(user, path, kv);
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer;
    }

    /** Settles until the condition holds (the IM poll and the room's 1 s tick run on their own). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            XBTestSupport.settle();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether some TextView under root shows text containing s. */
    public static boolean shows(View root, String s) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().contains(s)) {
            return true;
        }
        if (root instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) root).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) root), s)) {
                    return true;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view under root showing exactly s. */
    public static void click(View root, String s) {
        View v = find(root, s);
        assertTrue("no " + s, v != null);
        v.performClick();
        XBTestSupport.settle();
    }

    private static View find(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest dialog's views. */
    public static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The seat pos of the room as the stand-in holds it: the uid on it (0 for none) and its mute flags. */
    public JsonObject seat(LoginData viewer, String roomId, int pos) throws Exception {
        return call(viewer, "live/info", "room_id", roomId).getAsJsonObject("data").getAsJsonArray("room_links").get(pos).getAsJsonObject();
    }

    /** Closes what the test opened, newest first, so the next test starts without a room. */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> c = started.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        XBTestSupport.settle();
    }
}
