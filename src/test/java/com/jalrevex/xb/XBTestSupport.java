package com.jalrevex.xb;

import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.utils.image.AppManager;
import com.google.gson.Gson;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.tencent.imsdk.TIMManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app in tests: runs the backend stand-in, points the app at it, runs its main looper. */
public final class XBTestSupport {

    private static BackendServer server;

    /**
     * Background work on RxJava's io and new-thread schedulers (requests, file work) scheduled and not yet run.
     * Timers and intervals run on the computation scheduler and are not waited for.
     */
    private static final Set<Action0> PENDING = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Action0, Boolean>()));

    static {
        Func1<Scheduler, Scheduler> counting = new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(final Scheduler scheduler) {
                return new Scheduler() {
                    @Override
                    public Worker createWorker() {
                        final Worker worker = scheduler.createWorker();
                        return new Worker() {
                            @Override
                            public Subscription schedule(Action0 action) {
                                return worker.schedule(track(action));
                            }

                            @Override
                            public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                                return worker.schedule(track(action), delay, unit);
                            }

                            @Override
                            public void unsubscribe() {
                                worker.unsubscribe();
                            }

                            @Override
                            public boolean isUnsubscribed() {
                                return worker.isUnsubscribed();
                            }
                        };
                    }
                };
            }
        };
        RxJavaHooks.setOnIOScheduler(counting);
        RxJavaHooks.setOnNewThreadScheduler(counting);
    }

    private static Action0 track(final Action0 action) {
        final Action0[] wrapped = new Action0[1];
        wrapped[0] = new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    PENDING.remove(wrapped[0]);
                }
            }
        };
        PENDING.add(wrapped[0]);
        return wrapped[0];
    }

    private XBTestSupport() {
    }

    /**
     * The backend stand-in, started once, with the app's first address (the xb.api setting) pointed at it;
     * the signed-in user of an earlier test is cleared.
     */
    @SuppressWarnings("unchecked")
    public static BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
        }
        // A test in another Robolectric sandbox (another graphics mode) started a stand-in of its own there
        System.setProperty("xb.api", server.url());
        UserManager.clearUserEntity();
        // ButterKnife re-enables clicks through a task posted to the main looper; one left behind by an
        // earlier test's looper would keep every later click off.
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // Activities an earlier test left open are not this test's screens
            java.lang.reflect.Field activities = AppManager.class.getDeclaredField("activities");
            activities.setAccessible(true);
            ((java.util.List<BaseActivity>) activities.get(AppManager.getInstance()))
                    .removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The backend stand-in started afresh from its seed data on the same address: for a test that reads seed data. */
    public static BackendServer freshServer() throws IOException {
        int port = Integer.parseInt(server().url().replaceAll(".*:", ""));
        server.stop();
        server = BackendServer.start(port);
        return server;
    }

    /** Signs a user with a profile in, as the login screen would have: the stand-in's answer saved locally. */
    public static LoginData signIn(String phone, String nick, int gender) throws IOException {
        LoginData user = new Gson().fromJson(server().state.signedUp(phone, nick, gender), LoginData.class);
        UserManager.saveUserEntityToLocal(user);
        return user;
    }

    /** A request of another user (a second app) to the stand-in: the form kv POSTed as user; the envelope back. */
    public static com.google.gson.JsonObject call(LoginData user, String path, Object... kv) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Uid", String.valueOf(user.getUid()));
        c.setRequestProperty("Token", user.getLogin_token());
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
            return com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Runs the main looper until it and the background work have been idle for a while, and the backend's IM
     * pushes to the signed-in user have been fetched.
     */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            String imUser = TIMManager.getInstance().getLoginUser();
            if (!shadowOf(Looper.getMainLooper()).isIdle() || !PENDING.isEmpty()
                    || (server != null && !imUser.isEmpty() && server.state.hasMail(imUser))) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 200) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Settles until condition holds, for work on threads of its own (uploads, downloads, log zipping) that settle()
     * does not see; false when it still does not hold after 20 s.
     */
    public static boolean settleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle();
        }
        return true;
    }

    /** Settles, then hands back the next activity the app asked to start (null when none). */
    public static Intent settleUntilStarted() {
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
