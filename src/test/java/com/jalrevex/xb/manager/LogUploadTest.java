/*
 * Checks that, when the app comes to the foreground with a signed-in user, the log files under
 * external storage are zipped for each date in the backend's log tasks, uploaded, and their URLs
 * reported back per date. Each test seeds tasks in server.state.logTasks and writes files with
 * log. It then calls firstActivityStarts and waits with XBTestSupport.settleUntil until
 * server.state shows the result. The uploaded zips are read back from server.state.files with
 * zipped.
 */
package com.jalrevex.xb.manager;

import android.os.Environment;

import com.google.gson.JsonObject;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * Writes a file named name, holding "log " followed by the name, into folder under the
     * external storage root. The folder is created first; the result of mkdirs is ignored, so a
     * folder that already exists is fine.
     */
    private static void log(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), ("log " + name).getBytes());
    }

    /** The entry names of the zip the stand-in stored at url. */
    private static List<String> zipped(BackendServer server, String url) throws Exception {
        List<String> names = new ArrayList<>();
        // The storage key is the URL minus the server's base URL and the slash after it. For a
        // base of length 21 and url base + "/a/b.zip", substring(22) gives "a/b.zip".
        byte[] zip = server.state.files.get(url.substring(server.url().length() + 1));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entries are read in archive order, so the list assertions also check the order in
            // which files went into each zip.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    /** The app comes to the foreground (its first activity starts) with the user signed in. */
    private static void firstActivityStarts() {
        // 同一 JVM 里前面的测试开过的界面不会停：从“没有界面在前台”开始
        ReflectionHelpers.setField(LogManager.getInstance(), "activityStartCount", 0);
        // setup runs create, start and resume. With the start count reset to zero just before,
        // this start is the first one the app sees.
        Robolectric.buildActivity(GuideActivity.class).setup();
    }

    @Test
    public void tasksDatesImAndCallLogsAreZippedUploadedAndReported() throws Exception {
        BackendServer server = XBTestSupport.server();
        int uid = XBTestSupport.signIn("13900001101", "日志", 1).getUid();
        // Two task dates. 20261110 has files in both folders and 20261111 has none, so only the
        // first should end up reported.
        server.state.logTasks.put(uid, Arrays.asList(20261110, 20261111));
        log("tencent/imsdklogs/com/jalrevex/xb", "imsdk_20261110.log");
        // A file dated 20261109 sits beside the matching one and must stay out of the zip; the
        // single-entry assertion below checks that.
        log("tencent/imsdklogs/com/jalrevex/xb", "imsdk_20261109.log");
        log("log/tencent/liteav", "LiteAV_20261110.xlog");
        // LiteAV.mmap2 carries no date, yet it is expected in the date's call-log zip next to
        // LiteAV_20261110.xlog.
        log("log/tencent/liteav", "LiteAV.mmap2");

        firstActivityStarts();
        // Waits until both URLs for 20261110 are reported. The index checks below rely on the IM
        // zip coming first and the call-log zip second.
        assertTrue(XBTestSupport.settleUntil(() -> server.state.logsUploaded.containsKey(uid)
                && server.state.logsUploaded.get(uid).getOrDefault(20261110, Arrays.asList()).size() == 2));
        List<String> urls = server.state.logsUploaded.get(uid).get(20261110);
        assertEquals(Arrays.asList("imsdk_20261110.log"), zipped(server, urls.get(0)));
        assertEquals(Arrays.asList("LiteAV_20261110.xlog", "LiteAV.mmap2"), zipped(server, urls.get(1)));
        // 没有日志的日期什么也不传，任务留着
        XBTestSupport.settle();
        Map<Integer, List<String>> uploaded = server.state.logsUploaded.get(uid);
        assertFalse(uploaded.containsKey(20261111));
        assertEquals(1, uploaded.size());
    }

    @Test
    public void aZipWithoutUploadInfoIsDroppedAndTheNextOnesStillAsk() throws Exception {
        // freshServer is used because this test reroutes upload/file_info. The finally block calls
        // it again so later tests in the same JVM get a server without that route.
        BackendServer server = XBTestSupport.freshServer();
        try {
            int uid = XBTestSupport.signIn("13900001103", "日志", 1).getUid();
            server.state.logTasks.put(uid, Arrays.asList(20261113, 20261114));
            log("tencent/imsdklogs/com/jalrevex/xb", "imsdk_20261113.log");
            log("log/tencent/liteav", "LiteAV_20261113.xlog");
            log("log/tencent/liteav", "LiteAV_20261114.xlog");
            // Every upload-info request now gets an empty JSON object, so no zip gets anywhere to
            // be uploaded.
            server.route("upload/file_info", r -> new JsonObject());

            firstActivityStarts();
            // 三个压缩包各问一次上传信息，没有就删掉包接着下一个
            File last = new File(Environment.getExternalStorageDirectory(), "log/tencent/liteav/20261114.zip");
            // Three requests are expected: an IM zip and a call-log zip for 20261113, and a
            // call-log zip for 20261114. This shows that one failure does not stop the rest.
            assertTrue(XBTestSupport.settleUntil(() -> server.hits.getOrDefault("upload/file_info", 0) == 3 && !last.exists()));
        } finally {
            XBTestSupport.freshServer();
        }
    }

    @Test
    public void callLogsAreUploadedWhenThereIsNoImLogFolder() throws Exception {
        BackendServer server = XBTestSupport.server();
        int uid = XBTestSupport.signIn("13900001102", "日志", 1).getUid();
        server.state.logTasks.put(uid, Arrays.asList(20261112));
        log("log/tencent/liteav", "LiteAV_20261112.xlog");
        // Precondition: there is no IM log folder at all, so the call-log upload must not depend
        // on it existing.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tencent").exists());

        firstActivityStarts();
        assertTrue(XBTestSupport.settleUntil(() -> server.state.logsUploaded.containsKey(uid)));
        // Index 0 is the only URL for this date, since no IM zip is made.
        assertEquals(Arrays.asList("LiteAV_20261112.xlog"),
                zipped(server, server.state.logsUploaded.get(uid).get(20261112).get(0)));
    }
}
