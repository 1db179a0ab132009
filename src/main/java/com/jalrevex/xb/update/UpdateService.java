/*
 * Downloads one update package at a time. onStartCommand reads an UpdateModel extra and, unless a
 * download is already running, starts a worker thread. The thread streams the URL into a temporary
 * file and renames it into files/update. It then posts back to the main thread, which clears the
 * busy flag and either opens the installer or shows a toast and falls back to a browser download,
 * and finally stops the service.
 */
package com.jalrevex.xb.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalrevex.entity.Upgrade;
import com.xgr.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版安装包到应用的files目录，下载完成后打开安装界面；Intent中"UPDATE_INFO"为UpdateModel
 */
public class UpdateService extends Service {

    public static final String KEY_UPDATE_INFO = "UPDATE_INFO";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread: in onStartCommand and in the posted result
     * runnable.
     */
    private boolean downloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateModel model = intent == null ? null : (UpdateModel) intent.getSerializableExtra(KEY_UPDATE_INFO);
        if (model == null || model.upgrade == null || model.upgrade.getUrl() == null) {
            // Bad or empty start requests don't stop a service that is still downloading.
            if (!downloading) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // 同一时间只下载一个
        if (!downloading) {
            downloading = true;
            download(model.upgrade);
        }
        return START_NOT_STICKY;
    }

    private void download(final Upgrade upgrade) {
        // Network I/O must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fixed name, so each download replaces the previous one.
                final File apk = new File(new File(getFilesDir(), "update"), "xb_update.apk");
                boolean ok = false;
                try {
                    // An IOException counts as failure and leads to the browser fallback.
                    ok = save(upgrade.getUrl(), apk);
                } catch (IOException ignored) {
                    // 下面按失败处理
                }
                final boolean success = ok;
                // Result handling runs on the main thread, so the flag, the toast and the activity
                // start all happen there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        if (success) {
                            InstallUtils.installAPK(UpdateService.this, apk);
                        } else {
                            ToastUtils.showLongToast(UpdateService.this, "更新包下载失败，请用浏览器下载");
                            InstallUtils.installAPKWithBrower(UpdateService.this, upgrade.getUrl());
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
    }

    private static boolean save(String url, File target) throws IOException {
        // Synchronous call, which is fine because this runs on the worker thread.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            File dir = target.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // Writing to a .tmp file and renaming it afterwards means a partial download never has
            // the final name.
            File temp = new File(dir, target.getName() + ".tmp");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return temp.renameTo(target);
        } finally {
            // Releases the connection on every return path.
            response.close();
        }
    }
}
