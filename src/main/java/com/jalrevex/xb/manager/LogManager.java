/*
 * Uploads log files that the server asks for, once each time the app comes back to the foreground.
 * register hooks the activity lifecycle callbacks and counts started activities; when the count
 * goes from 0 to 1, uploadLog fetches the list of log tasks and hands a non-empty list to
 * performLogTasks on a new thread. That thread groups files from two log folders on external
 * storage by task date and zips each group. For each zip it fetches upload info, uploads the file,
 * reports the file URL for that date and deletes the zip. A semaphore makes the thread wait for
 * each of these chains, so dates are uploaded one at a time.
 */
package com.jalrevex.xb.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.LogTask;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.entity.response.UploadData;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscriber;

public class LogManager {
    public final static String TAG = "LogManager";
    /**
     * Number of activities started and not yet stopped; it is changed only by the lifecycle
     * callbacks below, which Android delivers on the main thread.
     */
    private int activityStartCount = 0;

    private static class LogManagerHolder {
        private static final LogManager INSTANCE = new LogManager();
    }

    public static LogManager getInstance() {
        return LogManagerHolder.INSTANCE;
    }

    /**
     * Only onActivityStarted and onActivityStopped do anything; the other callbacks are empty.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
            @Override
            public void onActivityStarted(Activity activity) {
                // Example: activity A starts (count 1, upload runs), A opens B (2), A stops (1, no
                // upload). When B also stops the count is 0, and the next start brings it back to
                // 1 and triggers another upload.
                activityStartCount++;
                // upload pending logs when the app comes to the foreground
                if (activityStartCount == 1) {
                    uploadLog();
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {

            }
            @Override
            public void onActivityPaused(Activity activity) {

            }
            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted, so the count returns to 0 once
                // every started activity has stopped.
                activityStartCount--;
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Also callable directly; each call fetches the task list again and can start another worker
     * thread.
     */
    public void uploadLog() {
        // Nothing is fetched while UserManager reports uid 0.
        if (UserManager.ins().getUid() == 0) {
            return;
        }
        Api.sDefaultService.getLogTaskList()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxSubscriber<List<LogTask>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // A failed fetch is only logged; the next foreground transition tries
                        // again.
                        Log.v(TAG, "Log File: error " +  e.message);
                    }

                    @Override
                    public void onNext(List<LogTask> logTasks) {
                        super.onNext(logTasks);
                        Log.v(TAG, "Log File: begin");
                        // An empty task list starts no thread.
                        if (logTasks.size() > 0) {
                            performLogTasks(logTasks);
                        }
                    }
                });
    }

    /**
     * Does all file and network work on one new thread per call; data is the list delivered to
     * onNext and is only read here.
     */
    private void performLogTasks (List<LogTask> data) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "Log File: thread begin");
                // One empty list per task date. Tasks that share a date map to the same key, so
                // that date is zipped and uploaded once.
                HashMap<Integer, ArrayList<String>> logs = new HashMap<>();
                for (LogTask task : data) {
                    ArrayList<String> logTaskData = new ArrayList<>();
                    logs.put(task.getDate(), logTaskData);
                }
                File hostFile = Environment.getExternalStorageDirectory();
                File logRoot = new File(hostFile, "tencent/imsdklogs/com/jalrevex/xb");
                // File.list returns bare names, not paths, so they are joined to the folder again
                // when the zip is written.
                String[] logs_list = logRoot.list();
                // null when the folder is missing or storage cannot be read
                if (logs_list == null) {
                    logs_list = new String[0];
                }
                boolean need_zip = false;
                // Each file name is tested against every date key. A name containing "<date>.log"
                // joins that date's list: with key 42, the file "imsdk_42.log" goes into the list
                // for 42. A name that matches several keys goes into each of their lists.
                for (String log_item : logs_list) {
                    Log.v(TAG, "Log File: " + log_item);
                    for (Map.Entry<Integer, ArrayList<String>> entry : logs.entrySet()) {
                        if(log_item.contains(entry.getKey().toString() + ".log")) {
                            need_zip = true;
                            entry.getValue().add(log_item);
                        }
                    }
                }
                // need_zip is true only if some file matched. Otherwise this folder's zip loop is
                // skipped and the thread moves on to the second folder.
                if (need_zip) {
                    for (Map.Entry<Integer, ArrayList<String>> entry : logs.entrySet()) {
                        // Dates with no matching file get no archive and no upload.
                        if (entry.getValue().size() == 0) {
                            continue;
                        }
                        Integer final_date = entry.getKey();
                        // The archive is written into the log folder itself and named after the
                        // date, e.g. "42.zip", so it does not match the ".log" filter.
                        String zip_path = hostFile.getAbsolutePath() + "/tencent/imsdklogs/com/jalrevex/xb/" + final_date.toString() + ".zip";
                        try {
                            File zipFile  = new File(zip_path);
                            // A leftover archive for the same date is removed first, so the new
                            // one holds only this run's files.
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                            FileOutputStream fos = new FileOutputStream(zip_path);
                            ZipOutputStream zos = new ZipOutputStream(fos);
                            for (String inFileName : entry.getValue()){
                                String file_path = "tencent/imsdklogs/com/jalrevex/xb" + '/' + inFileName;
                                File inFile = new File(hostFile, file_path);
                                // Names that are not regular files, such as subfolders, are
                                // skipped; entries use the bare file name, so the archive is flat.
                                if(inFile.isFile()){
                                    ZipEntry zipEntry = new ZipEntry(inFileName);
                                    FileInputStream fis = new FileInputStream(inFile);
                                    zos.putNextEntry(zipEntry);
                                    int len;
                                    // Copies in 4 KB chunks until read returns -1 at end of file.
                                    byte[] buffer = new byte[4 * 1024];
                                    while((len = fis.read(buffer)) != -1){
                                        zos.write(buffer, 0, len);
                                    }
                                    fis.close();
                                    zos.closeEntry();
                                }
                            }
                            // finish writes the zip's central directory and close also closes fos;
                            // both must happen before the upload reads zip_path.
                            zos.finish();
                            zos.close();
                            // blocks this worker thread until the upload chain has finished
                            final Semaphore semaphore = new Semaphore(0);
                            // The permit count starts at 0. release() is called on a request
                            // error or missing upload info, on an upload failure, and on success
                            // or error of the report.
                            // acquire() below waits for one of these.
                            Api.sDefaultService.getUploadFileInfo(HttpParams.getUploadFileInfoParams("log"))
                                    .compose(Transformer.serverTransformer())
                                    .compose(Transformer.switchSchedulers())
                                    .subscribe(new Subscriber<UploadData>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            semaphore.release();
                                        }

                                        // upload_url is where the file is sent; file_url is the
                                        // address reported back to the server with the date.
                                        @Override
                                        public void onNext(UploadData uploadData) {
                                            // Missing data or upload info ends this date's chain
                                            // at once.
                                            if (uploadData == null || uploadData.getUpload_info() == null) {
                                                semaphore.release();
                                                return;
                                            }
                                            String final_url = uploadData.getUpload_info().getFile_url();
                                            new UploadFileManager().uploadFile(uploadData.getUpload_info().getUpload_url(), zip_path, new UploadFileManager.IUploadListener() {
                                                @Override
                                                public void onUploadStart() {
                                                }

                                                @Override
                                                public void onUploadSuccess(Call call, Response response) {
                                                    // The report is sent only after a successful upload
                                                    // and pairs the task date with the file URL.
                                                    Api.sDefaultService.uploadLogTask(HttpParams.getUploadLogTaskParams(final_date, final_url))
                                                            .compose(Transformer.serverTransformer())
                                                            .compose(Transformer.switchSchedulers())
                                                            .subscribe(new Subscriber<RealAuthData>() {
                                                                @Override
                                                                public void onCompleted() {

                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    semaphore.release();
                                                                }

                                                                @Override
                                                                public void onNext(RealAuthData realAuthData) {
                                                                    semaphore.release();
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onUploadEnd() {
                                                }

                                                @Override
                                                public void onUploadFailed(IOException error) {
                                                    semaphore.release();
                                                }
                                            });
                                        }
                                    });
                            // Blocks until the single release from whichever branch ended the
                            // chain. The zip is deleted only after this, because the upload reads
                            // from zip_path.
                            semaphore.acquire();
                            zipFile.delete();
                        } catch (Exception e) {
                            Log.v(TAG, "Log File: zip error" + e.getLocalizedMessage());
                        }
                        // Logged for every non-empty date, including after an error.
                        Log.v(TAG, "Log File: zip finish " + final_date.toString());
                    }
                }

                // Second pass over the LiteAV folder, with the same grouping by task date but
                // matching names that contain "<date>.xlog".
                HashMap<Integer, ArrayList<String>> liteav_logs = new HashMap<>();
                for (LogTask task : data) {
                    ArrayList<String> logTaskData = new ArrayList<>();
                    liteav_logs.put(task.getDate(), logTaskData);
                }
                File liteavLogRoot = new File(hostFile, "log/tencent/liteav");
                String[] liteav_logs_list = liteavLogRoot.list();
                if (liteav_logs_list == null) {
                    liteav_logs_list = new String[0];
                }
                boolean need_zip_for_liteav = false;
                for (String log_item : liteav_logs_list) {
                    Log.v(TAG, "Log File: " + log_item);
                    for (Map.Entry<Integer, ArrayList<String>> entry : liteav_logs.entrySet()) {
                        if(log_item.contains(entry.getKey().toString() + ".xlog")) {
                            need_zip_for_liteav = true;
                            entry.getValue().add(log_item);
                        }
                    }
                }
                // No .xlog file matched, so the thread ends without uploading anything from this
                // folder.
                if (!need_zip_for_liteav) {
                    return;
                }
                for (Map.Entry<Integer, ArrayList<String>> entry : liteav_logs.entrySet()) {
                    if (entry.getValue().size() == 0) {
                        continue;
                    }
                    // The two mmap2 names are added to every date's list without checking that
                    // they exist; the check below drops any that are missing.
                    entry.getValue().add("LiteAV_C.mmap2");
                    entry.getValue().add("LiteAV.mmap2");
                    Integer final_date = entry.getKey();
                    // This archive is placed in log/tencent/liteav as "<date>.zip".
                    String zip_path = hostFile.getAbsolutePath() + "/log/tencent/liteav/" + final_date.toString() + ".zip";
                    try {
                        File zipFile  = new File(zip_path);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(zip_path);
                        ZipOutputStream zos = new ZipOutputStream(fos);
                        for (String inFileName : entry.getValue()){
                            String file_path = "log/tencent/liteav" + '/' + inFileName;
                            File inFile = new File(hostFile, file_path);
                            // Missing names are skipped here, which also covers the mmap2 files
                            // added above.
                            if (!inFile.exists() || !inFile.isFile()) {
                                continue;
                            }
                            ZipEntry zipEntry = new ZipEntry(inFileName);
                            FileInputStream fis = new FileInputStream(inFile);
                            zos.putNextEntry(zipEntry);
                            int len;
                            byte[] buffer = new byte[4 * 1024];
                            while((len = fis.read(buffer)) != -1){
                                zos.write(buffer, 0, len);
                            }
                            fis.close();
                            zos.closeEntry();
                        }
                        zos.finish();
                        zos.close();
                        // Same chain as the first pass: fetch upload info, upload, report the date
                        // and file URL. Each ending branch releases the single permit this thread
                        // waits for.
                        final Semaphore semaphore = new Semaphore(0);
                        Api.sDefaultService.getUploadFileInfo(HttpParams.getUploadFileInfoParams("log"))
                                .compose(Transformer.serverTransformer())
                                .compose(Transformer.switchSchedulers())
                                .subscribe(new Subscriber<UploadData>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        semaphore.release();
                                    }

                                    @Override
                                    public void onNext(UploadData uploadData) {
                                        if (uploadData == null || uploadData.getUpload_info() == null) {
                                            semaphore.release();
                                            return;
                                        }
                                        String final_url = uploadData.getUpload_info().getFile_url();
                                        new UploadFileManager().uploadFile(uploadData.getUpload_info().getUpload_url(), zip_path, new UploadFileManager.IUploadListener() {
                                            @Override
                                            public void onUploadStart() {
                                            }

                                            @Override
                                            public void onUploadSuccess(Call call, Response response) {
                                                Api.sDefaultService.uploadLogTask(HttpParams.getUploadLogTaskParams(final_date, final_url))
                                                        .compose(Transformer.serverTransformer())
                                                        .compose(Transformer.switchSchedulers())
                                                        .subscribe(new Subscriber<RealAuthData>() {
                                                            @Override
                                                            public void onCompleted() {

                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                semaphore.release();
                                                            }

                                                            @Override
                                                            public void onNext(RealAuthData realAuthData) {
                                                                semaphore.release();
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onUploadEnd() {
                                            }

                                            @Override
                                            public void onUploadFailed(IOException error) {
                                                semaphore.release();
                                            }
                                        });
                                    }
                                });
                        semaphore.acquire();
                        // The zip is deleted only after the chain has released the permit.
                        zipFile.delete();
                    } catch (Exception e) {
                        Log.v(TAG, "Log File: zip error" + e.getLocalizedMessage());
                    }
                    Log.v(TAG, "Log File: zip finish " + final_date.toString());
                }
            }
        });
        // Nothing joins the thread; performLogTasks returns at once and the work continues in the
        // background.
        thread.start();
    }
}
