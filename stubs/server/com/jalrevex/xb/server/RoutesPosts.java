/*
 * Keeps posts in the shared state's list, seeded once at install from seed-posts.json with times
 * counted back from start, and puts newly published posts at the front. It serves feeds, topics,
 * comments, likes and reports by copying each stored post and swapping its comments, favored_by
 * and reported_by arrays for counts and profiles.
 */
package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for posts: feed, a user's and a topic's posts, topics, detail, comments,
 * publishing, views, likes, deleting and reports. Seeded from {@code seed-posts.json} ("ago": seconds before start).
 */
final class RoutesPosts {

    /** Post ids count on across stand-in instances in one JVM. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(2001);

    static final int PAGE_SIZE = 10;

    private RoutesPosts() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed-posts.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis() / 1000;
        Map<Integer, JsonObject> labels = new ConcurrentHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            labels.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        // 新的在前；每条另存 favored_by（点赞的 uid）、comments（评论，新的在前）、reported_by
        List<JsonObject> posts = st.posts;
        AtomicInteger nextId = NEXT_ID;
        AtomicInteger nextCommentId = new AtomicInteger(1);
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("create_timestamp", now - p.remove("ago").getAsLong());
            JsonArray comments = new JsonArray();
            if (p.has("comments")) {
                for (JsonElement c : p.remove("comments").getAsJsonArray()) {
                    JsonObject comment = c.getAsJsonObject();
                    comments.add(comment(nextCommentId.getAndIncrement(), comment.get("uid").getAsInt(),
                            comment.get("content").getAsString(), now - comment.get("ago").getAsLong()));
                }
            }
            posts.add(stored(p, comments));
        }

        s.route("dynamic/square", r -> page(st, labels, posts, r, p -> true));
        s.route("dynamic/user_list", r -> {
            int uid = r.num("uid");
            return page(st, labels, posts, r, p -> p.get("uid").getAsInt() == uid);
        });
        s.route("dynamic/label_list", r -> {
            int labelId = r.num("label_id");
            return page(st, labels, posts, r, p -> p.get("label_id").getAsInt() == labelId);
        });
        s.route("dynamic/labels", r -> {
            JsonArray list = new JsonArray();
            for (int id = 1; labels.containsKey(id); id++) {
                list.add(label(labels.get(id), posts));
            }
            return list;
        });
        s.route("dynamic/info", r -> {
            JsonObject p = find(posts, r.num("id"));
            JsonObject label = labels.get(p.get("label_id").getAsInt());
            return map("info", item(st, labels, p, r.uid), "label", label == null ? null : label(label, posts));
        });
        s.route("dynamic/comment_list", r -> {
            JsonArray comments = find(posts, r.num("id")).getAsJsonArray("comments");
            JsonArray data = new JsonArray();
            int from = (Math.max(1, r.num("page")) - 1) * PAGE_SIZE;
            for (int i = from; i < comments.size() && i < from + PAGE_SIZE; i++) {
                JsonObject c = comments.get(i).getAsJsonObject().deepCopy();
                c.add("user_info", st.profile(c.remove("uid").getAsInt(), r.uid));
                data.add(c);
            }
            return map("page", map("data", data));
        });
        s.route("dynamic/comment", r -> {
            int uid = r.user();
            JsonObject p = find(posts, r.num("id"));
            String content = r.str("content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(400, "请输入评论内容");
            }
            int replyId = r.num("reply_id");
            if (replyId > 0) {
                JsonObject replied = null;
                for (JsonElement c : p.getAsJsonArray("comments")) {
                    if (c.getAsJsonObject().get("id").getAsInt() == replyId) {
                        replied = c.getAsJsonObject();
                    }
                }
                if (replied == null) {
                    throw new BackendServer.ApiError(404, "评论不存在");
                }
                JsonObject to = st.user(replied.get("uid").getAsInt());
                content = "回复 " + (to.has("nick") ? to.get("nick").getAsString() : "") + "：" + content;
            }
            JsonArray comments = new JsonArray();
            comments.add(comment(nextCommentId.getAndIncrement(), uid, content, System.currentTimeMillis() / 1000));
            comments.addAll(p.getAsJsonArray("comments"));
            p.add("comments", comments);
            return map();
        });
        s.route("dynamic/publish", r -> {
            int uid = r.user();
            int type = r.num("type");
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId.getAndIncrement());
            p.addProperty("uid", uid);
            p.addProperty("type", type);
            p.addProperty("title", r.opt("title", "").trim());
            p.addProperty("text", r.opt("text", "").trim());
            if (type == 0 && p.get("title").getAsString().isEmpty() && p.get("text").getAsString().isEmpty()) {
                throw new BackendServer.ApiError(400, "请输入标题或内容");
            } else if (type == 1) {
                JsonArray images = r.opt("images", "").isEmpty() ? new JsonArray()
                        : JsonParser.parseString(r.str("images")).getAsJsonArray();
                if (images.size() == 0) {
                    throw new BackendServer.ApiError(400, "请添加图片");
                }
                p.add("image_infos", images);
            } else if (type == 2) {
                JsonObject video = r.opt("video", "").isEmpty() ? new JsonObject()
                        : JsonParser.parseString(r.str("video")).getAsJsonObject();
                if (!video.has("url") || video.get("url").getAsString().isEmpty()) {
                    throw new BackendServer.ApiError(400, "请添加视频");
                }
                p.add("video", video);
            } else if (type != 0) {
                throw new BackendServer.ApiError(400, "参数错误 type");
            }
            int labelId = r.num("label_id");
            if (!labels.containsKey(labelId)) {
                throw new BackendServer.ApiError(400, "请选择话题");
            }
            p.addProperty("label_id", labelId);
            for (String k : new String[]{"city", "lng", "lat"}) {
                p.addProperty(k, r.opt(k, ""));
            }
            p.addProperty("create_timestamp", System.currentTimeMillis() / 1000);
            posts.add(0, stored(p, new JsonArray()));
            return map();
        });
        s.route("dynamic/view", r -> {
            JsonObject p = find(posts, r.num("id"));
            synchronized (p) {
                p.addProperty("view_count", p.get("view_count").getAsInt() + 1);
            }
            return map();
        });
        s.route("dynamic/favor", r -> {
            JsonArray by = find(posts, r.num("id")).getAsJsonArray("favored_by");
            int uid = r.user();
            synchronized (by) {
                if (by.contains(new JsonPrimitive(uid))) {
                    throw new BackendServer.ApiError(400, "已经赞过了");
                }
                by.add(uid);
            }
            return map();
        });
        s.route("dynamic/unfavor", r -> {
            JsonArray by = find(posts, r.num("id")).getAsJsonArray("favored_by");
            int uid = r.user();
            synchronized (by) {
                by.remove(new JsonPrimitive(uid));
            }
            return map();
        });
        s.route("dynamic/delete", r -> {
            JsonObject p = find(posts, r.num("id"));
            if (p.get("uid").getAsInt() != r.user()) {
                throw new BackendServer.ApiError(403, "只能删除自己的动态");
            }
            posts.remove(p);
            return map();
        });
        s.route("dynamic/report", r -> {
            JsonArray by = find(posts, r.num("id")).getAsJsonArray("reported_by");
            int uid = r.user();
            synchronized (by) {
                if (!by.contains(new JsonPrimitive(uid))) {
                    by.add(uid);
                }
            }
            return map();
        });
    }

    private static JsonObject stored(JsonObject p, JsonArray comments) {
        for (String k : new String[]{"title", "text"}) {
            if (!p.has(k)) {
                p.addProperty(k, "");
            }
        }
        for (String k : new String[]{"view_count", "share_count"}) {
            if (!p.has(k)) {
                p.addProperty(k, 0);
            }
        }
        p.add("comments", comments);
        p.add("favored_by", new JsonArray());
        p.add("reported_by", new JsonArray());
        return p;
    }

    private static JsonObject comment(int id, int uid, String content, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("create_timestamp", time);
        return c;
    }

    private static JsonObject find(List<JsonObject> posts, int id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        throw new BackendServer.ApiError(404, "动态不存在或已删除");
    }

    private static JsonObject label(JsonObject label, List<JsonObject> posts) {
        JsonObject copy = label.deepCopy();
        int count = 0;
        for (JsonObject p : posts) {
            if (p.get("label_id").getAsInt() == label.get("id").getAsInt()) {
                count++;
            }
        }
        copy.addProperty("dynamic_count", count);
        return copy;
    }

    /** One page of the posts that pass the filter, newest first: DynamicListResponse. */
    private static Object page(State st, Map<Integer, JsonObject> labels, List<JsonObject> posts,
                               BackendServer.Request r, Predicate<JsonObject> filter) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : posts) {
            if (filter.test(p)) {
                matching.add(p);
            }
        }
        JsonArray data = new JsonArray();
        int from = (Math.max(1, r.num("page")) - 1) * PAGE_SIZE;
        for (int i = from; i < matching.size() && i < from + PAGE_SIZE; i++) {
            data.add(item(st, labels, matching.get(i), r.uid));
        }
        return map("list", map("data", data));
    }

    /**
     * A post as {@code viewer} sees it (DynamicItemData): its topic's name, the author's profile (with the place the
     * post was published from, when it has one) and account, image URLs, comment and like counts.
     */
    private static JsonObject item(State st, Map<Integer, JsonObject> labels, JsonObject p, int viewer) {
        JsonObject out = p.deepCopy();
        JsonArray comments = (JsonArray) out.remove("comments");
        JsonArray favoredBy = (JsonArray) out.remove("favored_by");
        out.remove("reported_by");
        JsonObject label = labels.get(p.get("label_id").getAsInt());
        out.addProperty("label", label == null ? "" : label.get("label").getAsString());
        JsonObject user = st.profile(p.get("uid").getAsInt(), viewer);
        for (String k : new String[]{"city", "lng", "lat"}) {
            JsonElement v = out.remove(k);
            if (p.has("city") && !p.get("city").getAsString().isEmpty()) {
                user.add(k, v);
            }
        }
        out.add("user_info", user);
        out.add("account_info", st.accounts.get(p.get("uid").getAsInt()));
        JsonArray images = new JsonArray();
        if (out.has("image_infos")) {
            for (JsonElement e : out.getAsJsonArray("image_infos")) {
                images.add(e.getAsJsonObject().get("url"));
            }
        }
        out.add("images", images);
        out.addProperty("comment_count", comments.size());
        out.addProperty("favor_count", favoredBy.size());
        out.addProperty("is_favored", favoredBy.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        return out;
    }
}
