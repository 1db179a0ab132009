package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for one-to-one calls (room/*). A room (RoomInfo JSON plus create/end times,
 * minutes charged and last heartbeats) goes status 0 calling → 1 in call → 2 cancelled by the caller, 3 refused by
 * the callee, 4 hung up, 5 balance used up, 6 one side gone silent. The callee is invited, and the other side told of
 * every change, through IM (MessageParser's video_chat_invite / video_chat_update). The non-anchor side pays the
 * anchor's price per started minute (coin; the anchor earns as many fen of money). A paying callee accepts through
 * room/accept; a call to an anchor starts when the anchor's stream shows in the room's Zego stream list, as the
 * backend learns it from Zego's server. Impression tags of the seed anchors come from seed-calls.json.
 */
final class RoutesCalls {

    /** Room ids count on across stand-in instances in one JVM. */
    private static final AtomicLong NEXT_ROOM = new AtomicLong(900001);

    private static final int CALLING = 0;
    private static final int IN_CALL = 1;
    /** A side whose heartbeat stops this long (s) has left the call. */
    private static final int SILENT = 60;

    private RoutesCalls() {
    }

    static void install(BackendServer s) {
        State st = s.state;
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/seed-calls.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("impressions").entrySet()) {
                JsonObject info = new JsonObject();
                info.add("tags", e.getValue().deepCopy());
                st.user(Integer.parseInt(e.getKey())).add("comment_info", info);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<Long, JsonObject> rooms = new ConcurrentHashMap<>();
        AtomicLong nextRoom = NEXT_ROOM;

        s.route("room/create", r -> {
            int uid = r.user();
            int target = r.num("target_uid");
            int type = r.num("room_type") == 2 ? 2 : 1;
            st.user(target);
            int anchor = st.isAnchor(target) ? target : st.isAnchor(uid) ? uid : 0;
            if (target == uid || anchor == 0) {
                throw new BackendServer.ApiError(400, "只能和主播通话");
            }
            for (JsonObject room : rooms.values()) {
                if (room.get("status").getAsInt() <= IN_CALL && (side(room, target) || side(room, uid))) {
                    throw new BackendServer.ApiError(400, side(room, target) ? "对方正在通话中，请稍后再试" : "您正在通话中");
                }
            }
            JsonObject star = st.user(anchor).getAsJsonObject("star_info");
            int price = star == null || !star.has(type == 1 ? "price" : "audio_price") ? 0
                    : star.get(type == 1 ? "price" : "audio_price").getAsInt();
            int bill = anchor == target ? uid : target;
            if (bill == uid && st.accounts.get(uid).get("coin").getAsInt() < price) {
                throw new BackendServer.ApiError(303, "余额不足");
            }
            long id = nextRoom.getAndIncrement();
            long now = now();
            JsonObject room = new JsonObject();
            room.addProperty("room_id", id);
            room.addProperty("uid", uid);
            room.addProperty("target_uid", target);
            room.addProperty("bill_uid", bill);
            room.addProperty("room_type", type);
            room.addProperty("price", price);
            room.addProperty("im_group_id", "call_" + id);
            room.addProperty("stream_group_id", id);
            room.addProperty("status", CALLING);
            room.addProperty("start_time", 0);
            room.addProperty("create_time", now);
            room.addProperty("beat_" + uid, now);
            room.addProperty("beat_" + target, now);
            rooms.put(id, room);
            JsonObject invite = new JsonObject();
            invite.add("room_info", room.deepCopy());
            invite.add("sender", st.profile(uid, target));
            invite.add("anchor", st.profile(target, target));
            push(st, target, uid, null, "video_chat_invite", invite);
            return map("room_info", room);
        });
        s.route("room/heartbeat", r -> {
            JsonObject room = room(rooms, r);
            synchronized (room) {
                long now = now();
                room.addProperty("beat_" + r.uid, now);
                int other = other(room, r.uid);
                int status = room.get("status").getAsInt();
                if (status == CALLING && ZegoLiveRoom.queryStreamIDs(room.get("stream_group_id").getAsString())
                        .contains(room.get("stream_group_id").getAsString() + "_" + room.get("target_uid").getAsInt())) {
                    start(st, room);
                } else if (status == IN_CALL && now - room.get("beat_" + other).getAsLong() > SILENT) {
                    end(st, room, 6, 0);
                }
                charge(st, room);
                return map("room_info", room);
            }
        });
        s.route("room/accept", r -> {
            JsonObject room = room(rooms, r);
            synchronized (room) {
                if (r.uid != room.get("target_uid").getAsInt() || room.get("status").getAsInt() != CALLING) {
                    throw new BackendServer.ApiError(400, "通话已结束");
                }
                if (room.get("bill_uid").getAsInt() == r.uid
                        && st.accounts.get(r.uid).get("coin").getAsInt() < room.get("price").getAsInt()) {
                    throw new BackendServer.ApiError(303, "余额不足");
                }
                start(st, room);
                charge(st, room);
                return map("room_info", room);
            }
        });
        s.route("room/refuse", r -> close(st, rooms, r));
        s.route("room/cancel", r -> close(st, rooms, r));
        s.route("room/close", r -> close(st, rooms, r));
        s.route("room/send_text", r -> {
            JsonObject room = room(rooms, r);
            String content = r.str("content").trim();
            if (content.isEmpty() || room.get("status").getAsInt() > IN_CALL) {
                throw new BackendServer.ApiError(400, content.isEmpty() ? "请输入内容" : "通话已结束");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", r.uid);
            data.addProperty("nick", st.user(r.uid).has("nick") ? st.user(r.uid).get("nick").getAsString() : "");
            data.addProperty("content", content);
            for (int to : new int[]{room.get("uid").getAsInt(), room.get("target_uid").getAsInt()}) {
                push(st, to, r.uid, room.get("im_group_id").getAsString(), "room_text", data);
            }
            return map();
        });
        s.route("room/comment", r -> {
            JsonObject room = room(rooms, r);
            int target = r.num("target_uid");
            int type = r.num("type");
            synchronized (room) {
                if (room.get("bill_uid").getAsInt() != r.uid || target != other(room, r.uid)
                        || room.get("status").getAsInt() <= 3 || room.has("commented") || (type != 1 && type != 2)) {
                    throw new BackendServer.ApiError(400, room.has("commented") ? "已经评价过了" : "不能评价这次通话");
                }
                room.addProperty("commented", true);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("uid", r.uid);
            comment.addProperty("content", r.opt("content", ""));
            comment.addProperty("type", type);
            comment.addProperty("tags", r.opt("tags", ""));
            comment.addProperty("time", now());
            List<JsonObject> list = st.comments.computeIfAbsent(target, k -> new ArrayList<>());
            synchronized (list) {
                list.add(0, comment);
            }
            JsonObject user = st.user(target);
            synchronized (user) {
                if (!user.has("comment_info")) {
                    JsonObject info = new JsonObject();
                    info.add("tags", new JsonArray());
                    user.add("comment_info", info);
                }
                JsonArray tags = user.getAsJsonObject("comment_info").getAsJsonArray("tags");
                for (String tag : r.opt("tags", "").split(",")) {
                    JsonObject found = null;
                    for (JsonElement t : tags) {
                        if (t.getAsJsonObject().get("tag").getAsString().equals(tag)) {
                            found = t.getAsJsonObject();
                        }
                    }
                    if (found != null) {
                        found.addProperty("count", found.get("count").getAsInt() + 1);
                    } else if (!tag.trim().isEmpty()) {
                        JsonObject t = new JsonObject();
                        t.addProperty("tag", tag.trim());
                        t.addProperty("count", 1);
                        tags.add(t);
                    }
                }
            }
            return map();
        });
        s.route("room/record_list", r -> {
            int uid = r.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject room : rooms.values()) {
                if (side(room, uid)) {
                    mine.add(room);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("room_id").getAsLong(), a.get("room_id").getAsLong()));
            List<Object> page = new ArrayList<>();
            int from = Math.max(0, (r.num("page") - 1) * 20);
            for (JsonObject room : mine.subList(Math.min(from, mine.size()), Math.min(from + 20, mine.size()))) {
                long start = room.get("start_time").getAsLong();
                long end = room.has("end_time") ? room.get("end_time").getAsLong() : now();
                page.add(map("user_info", st.profile(other(room, uid), uid), "room_type", room.get("room_type"),
                        "duration", start > 0 ? end - start : 0,
                        "start_time", start > 0 ? start : room.get("create_time").getAsLong()));
            }
            return page;
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean side(JsonObject room, int uid) {
        return room.get("uid").getAsInt() == uid || room.get("target_uid").getAsInt() == uid;
    }

    private static int other(JsonObject room, int uid) {
        return room.get("uid").getAsInt() == uid ? room.get("target_uid").getAsInt() : room.get("uid").getAsInt();
    }

    /** The room of the request's room_id, asked for by one of its two sides. */
    private static JsonObject room(Map<Long, JsonObject> rooms, BackendServer.Request r) {
        int uid = r.user();
        JsonObject room = rooms.get((long) Double.parseDouble(r.str("room_id")));
        if (room == null || !side(room, uid)) {
            throw new BackendServer.ApiError(404, "房间不存在");
        }
        return room;
    }

    private static void start(State st, JsonObject room) {
        room.addProperty("status", IN_CALL);
        room.addProperty("start_time", now());
        room.addProperty("charged", 0);
        update(st, room, room.get("uid").getAsInt());
    }

    /** Charges the payer for each minute begun and not yet paid; a payer who cannot pay ends the call (status 5). */
    private static void charge(State st, JsonObject room) {
        if (room.get("status").getAsInt() != IN_CALL) {
            return;
        }
        long due = (now() - room.get("start_time").getAsLong()) / 60 + 1;
        int price = room.get("price").getAsInt();
        int bill = room.get("bill_uid").getAsInt();
        while (room.get("charged").getAsLong() < due) {
            try {
                st.charge(bill, "coin", price);
            } catch (BackendServer.ApiError e) {
                end(st, room, 5, 0);
                return;
            }
            int anchor = other(room, bill);
            st.charge(anchor, "money", -price);
            JsonObject income = new JsonObject();
            income.addProperty("income", price);
            income.addProperty("time", now());
            st.callIncomes.computeIfAbsent(anchor, k -> new ArrayList<>()).add(income);
            room.addProperty("charged", room.get("charged").getAsLong() + 1);
        }
    }

    /** Refuse, cancel and close: ends the call as its side and state say, and tells the other side. */
    private static Object close(State st, Map<Long, JsonObject> rooms, BackendServer.Request r) {
        JsonObject room = room(rooms, r);
        synchronized (room) {
            int status = room.get("status").getAsInt();
            if (status == IN_CALL) {
                charge(st, room);
            }
            status = room.get("status").getAsInt();
            if (status <= IN_CALL) {
                end(st, room, status == IN_CALL ? 4 : r.uid == room.get("uid").getAsInt() ? 2 : 3, r.uid);
            }
            return map("room_info", room);
        }
    }

    private static void end(State st, JsonObject room, int status, int byUid) {
        room.addProperty("status", status);
        room.addProperty("end_time", now());
        for (int uid : new int[]{room.get("uid").getAsInt(), room.get("target_uid").getAsInt()}) {
            if (uid != byUid) {
                update(st, room, uid);
            }
        }
    }

    private static void update(State st, JsonObject room, int to) {
        push(st, to, other(room, to), null, "video_chat_update", room.deepCopy());
    }

    private static void push(State st, int to, int from, String group, String type, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        st.push(to, from, group, message);
    }
}
