/*
 * Checks UploadFileManager.uploadFile against the test backend: a file sent to a given upload URL
 * must be stored there, and an unreachable address must report failure. upload records each
 * listener callback into a string in call order and waits until "end" is appended. The tests then
 * compare whole call sequences such as "start failed end".
 */
package com.jalrevex.xb.manager;

import com.google.gson.JsonObject;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {

    /** Uploads file to url, noting the listener's calls in order. */
    private static StringBuilder upload(String url, File file) {
        StringBuilder calls = new StringBuilder();
        new UploadFileManager().uploadFile(url, file.getPath(), new UploadFileManager.IUploadListener() {
            @Override
            public void onUploadStart() {
                calls.append("start ");
            }

            @Override
            public void onUploadSuccess(Call call, Response response) {
                try {
                    // Appends the response body so the test can look for the file URL in it; an
                    // OkHttp body can be read as a string only once.
                    calls.append("success ").append(response.body().string()).append(' ');
                } catch (IOException e) {
                    calls.append("unreadable ");
                }
            }

            @Override
            public void onUploadEnd() {
                calls.append("end");
            }

            @Override
            public void onUploadFailed(IOException e) {
                calls.append("failed ");
            }
        });
        // The result of settleUntil is ignored. A sequence that never reaches "end" is caught
        // instead by the caller's assertions on the returned text.
        XBTestSupport.settleUntil(() -> calls.toString().endsWith("end"));
        return calls;
    }

    @Test
    public void fileGoesToTheGivenAddressAndIsServedAtItsFileUrl() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData user = XBTestSupport.signIn("13900001301", "上传", 2);
        // Asks the backend for a video upload slot. upload_url is where the file is sent and
        // file_url is where it is then served.
        JsonObject info = XBTestSupport.call(user, "upload/file_info", "type", "video")
                .getAsJsonObject("data").getAsJsonObject("upload_info");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), "a short clip".getBytes());

        String calls = upload(info.get("upload_url").getAsString(), file).toString();
        String fileUrl = info.get("file_url").getAsString();
        assertTrue(calls, calls.startsWith("start success ") && calls.contains(fileUrl) && calls.endsWith("end"));
        // Compares the local file with the bytes stored under the file URL's key, which is the URL
        // minus the server base and its slash.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.state.files.get(fileUrl.substring(server.url().length() + 1)));
    }

    @Test
    public void anUnreachableAddressReportsFailureThenEnd() throws Exception {
        XBTestSupport.server();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Nothing listens on loopback port 1, so the connection fails. onUploadFailed comes before
        // onUploadEnd, with no success call between.
        assertEquals("start failed end", upload("http://127.0.0.1:1/upload", file).toString());
    }
}
