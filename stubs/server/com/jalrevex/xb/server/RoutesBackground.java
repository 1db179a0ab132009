package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for uploads and log tasks. An upload address is good for one file: what is POSTed
 * there (multipart, field "file") is stored and served back at the file address handed out with it.
 */
final class RoutesBackground {

    private RoutesBackground() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        // upload key → the path its file will be served at
        Map<String, String> pending = new ConcurrentHashMap<>();
        s.route("upload/info", r -> uploadInfo(s, pending, r.user(), "image"));
        s.route("upload/file_info", r -> uploadInfo(s, pending, r.user(), r.str("type")));
        s.route("upload/put/", r -> {
            String path = pending.remove(r.path.substring("upload/put/".length()));
            if (path == null) {
                throw new BackendServer.ApiError(403, "上传地址无效");
            }
            st.files.put(path, filePart(r.body));
            return map("file_url", s.url() + "/" + path);
        });
        s.route("files/", r -> {
            byte[] file = st.files.get(r.path);
            if (file == null) {
                return new BackendServer.Page("文件不存在".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", 404);
            }
            return new BackendServer.Page(file, "application/octet-stream");
        });

        // 日志任务：seed 中的日期每个用户都要，加上单独派给该用户的；传过的日期不再要
        JsonArray seeded = s.seed.has("log_tasks") ? s.seed.getAsJsonArray("log_tasks") : new JsonArray();
        s.route("log/task_list", r -> {
            int uid = r.user();
            TreeSet<Integer> dates = new TreeSet<>(st.logTasks.getOrDefault(uid, Collections.emptyList()));
            for (JsonElement e : seeded) {
                dates.add(e.getAsInt());
            }
            dates.removeAll(st.logsUploaded.getOrDefault(uid, Collections.emptyMap()).keySet());
            JsonArray tasks = new JsonArray();
            for (int date : dates) {
                JsonObject task = new JsonObject();
                task.addProperty("date", date);
                tasks.add(task);
            }
            return tasks;
        });
        s.route("log/upload_task", r -> {
            String url = r.str("file_url");
            if (!st.files.containsKey(url.substring(url.indexOf("/files/") + 1))) {
                throw new BackendServer.ApiError(404, "日志文件未上传");
            }
            st.logsUploaded.computeIfAbsent(r.user(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(r.num("date"), k -> new CopyOnWriteArrayList<>()).add(url);
            return map();
        });
    }

    private static Map<String, Object> uploadInfo(BackendServer s, Map<String, String> pending, int uid, String type) {
        String key = UUID.randomUUID().toString().replace("-", "");
        String path = "files/" + type + "/" + uid + "/" + key;
        pending.put(key, path);
        return map("upload_info", map("upload_url", s.url() + "/upload/put/" + key, "file_url", s.url() + "/" + path));
    }

    /** The content of the first file part of a multipart/form-data body (the whole body when it is not multipart). */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            return body;
        }
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf(boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }
}
