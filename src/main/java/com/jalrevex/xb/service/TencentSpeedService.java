/*
 * Runs a network speed test through the shared TRTC cloud instance when the global config enables
 * it, and stops it once a video call is about to start. A static isRunning flag, shared by every
 * instance of the service and by the listener, is set just before the test starts. It is cleared
 * when the listener sees the last result or when an InitiateVideoCall event arrives. The service
 * registers on the default EventBus so that onEventMainThread receives those events.
 */
package com.jalrevex.xb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrevex.xb.event.InitiateVideoCall;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import de.greenrobot.event.EventBus;

public class TencentSpeedService extends Service {

    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;

    static class TRTCCloudListenerImpl extends TRTCCloudListener {
        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
            // Results arrive once per tested target, so the test counts as finished only when
            // completedCount reaches totalCount, for example on the third of three results.
            if (completedCount == totalCount) {
                isRunning = false;
            }
        }
    }

    static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // While a test is in progress, a new instance skips all setup and so does not start a
        // second test.
        if (isRunning) return;
        trtcListener = new TRTCCloudListenerImpl();
        int sdkAppId = 0;// TRTC SDKAppID，腾讯测速
        this.trtcCloud = TRTCCloud.sharedInstance(this);
        EventBus.getDefault().register(this);
        if (null != this.trtcCloud) {
            this.trtcCloud.setListener(trtcListener);
            // The test starts only when the config's speed_test value is exactly 1; otherwise the
            // listener is set but nothing runs.
            if (GlobalConfigManager.getInstance().getGlobalConfig().getSpeed_test() == 1) {
                isRunning = true;
                this.trtcCloud.startSpeedTest(sdkAppId, "", "");
            }
        }
    }

    public void onEventMainThread(InitiateVideoCall event) {
        // stopSpeedTest is called only if a test was started, but the flag is cleared and the
        // service stops itself in every case.
        if (null != trtcCloud && isRunning) {
            trtcCloud.stopSpeedTest();
        }
        isRunning = false;
        super.stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; onCreate then runs
        // again and checks isRunning again.
        return START_STICKY;
    }
}
