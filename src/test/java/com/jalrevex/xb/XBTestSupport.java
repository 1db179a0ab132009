package com.jalrevex.xb;

import android.content.Intent;
import android.os.Looper;

import com.jalrevex.xb.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the app in tests: points it at the backend stand-in and runs its main looper. */
public final class XBTestSupport {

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

    /** Points the app's first address (the xb.api setting) at the stand-in. */
    public static void pointAt(BackendServer server) {
        System.setProperty("xb.api", server.url());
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
