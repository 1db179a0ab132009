/*
 * Checks where SplashActivity sends a saved user once the guide is recorded as seen. A signed-in
 * user goes to MainActivity. A user whose saved login lacks nick and portrait and has gender 0
 * goes to RegisterActivity.
 */
package com.jalrevex.xb.ui.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashReturningTest {

    @Before
    public void guideSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.PREFERENCES_GUIDE, 0).edit()
                .putString(SplashActivity.KEY_GUIDE, SplashActivity.VERSION_GUIDE).commit();
    }

    /**
     * Returns the class of the first activity started after settling; throws if none starts.
     */
    private String startedFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return XBTestSupport.settleUntilStarted().getComponent().getClassName();
    }

    @Test
    public void signedUpUserGoesStraightToMain() throws Exception {
        XBTestSupport.signIn("13900000601", "回头客", 2);
        assertEquals(MainActivity.class.getName(), startedFromSplash());
    }

    @Test
    public void userWithoutProfileGoesToRegister() throws Exception {
        JsonObject login = XBTestSupport.server().state.signedUp("13900000602", "x", 1);
        // The incomplete profile is saved only locally, with no sign-in call to the server.
        login.remove("nick");
        login.remove("portrait");
        login.addProperty("gender", 0);
        UserManager.saveUserEntityToLocal(new Gson().fromJson(login, LoginData.class));
        assertEquals(RegisterActivity.class.getName(), startedFromSplash());
    }
}
