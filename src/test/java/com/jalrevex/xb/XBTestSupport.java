package com.jalrevex.xb;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app in tests: runs the backend stand-in, points the app at it, runs its main looper. */
public final class XBTestSupport {

    private static BackendServer server;

    /** Background work (RxJava io/computation actions) scheduled and not yet run. */
    private static final Set<Action0> PENDING = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Action0, Boolean>()));

    static {
        RxJavaHooks.setOnScheduleAction(new Func1<Action0, Action0>() {
            @Override
            public Action0 call(final Action0 action) {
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
        });
    }

    private XBTestSupport() {
    }

    /**
     * The backend stand-in, started once, with the app's first address (the xb.api setting) pointed at it;
     * the signed-in user of an earlier test is cleared.
     */
    public static BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("xb.api", server.url());
        }
        UserManager.clearUserEntity();
        return server;
    }

    /** Signs a user with a profile in, as the login screen would have: the stand-in's answer saved locally. */
    public static LoginData signIn(String phone, String nick, int gender) throws IOException {
        LoginData user = new Gson().fromJson(server().state.signedUp(phone, nick, gender), LoginData.class);
        UserManager.saveUserEntityToLocal(user);
        return user;
    }

    /** Runs the main looper until it and the background work have been idle for a while. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || !PENDING.isEmpty()) {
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

    /** Settles, then hands back the next activity the app asked to start (null when none). */
    public static Intent settleUntilStarted() {
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
