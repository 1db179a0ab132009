package com.jalrevex.xb.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jalrevex.xb.server.BackendServer.map;

/**
 * The backend stand-in's endpoints for multi-seat rooms (live/*), seeded from seed-rooms.json. A room has 9 seats:
 * pos 0-3 video (type 1), 4-8 audio (type 2). What changes a room is pushed to its other members through IM as
 * {"type":"room_info_update"}; chat, gifts, invitations and kicks as room_text / room_gift / room_bring_up /
 * room_tick_off.
 */
public final class RoutesRooms {

    static final int SEATS = 9;
    static final int VIDEO_SEATS = 4;
    /** PK: 进行 3 分钟，之后惩罚 1 分钟（秒） */
    static final int PK_SECONDS = 180;
    static final int PUNISH_SECONDS = 60;

    /** room_id → room, in seed order. */
    static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static State st;

    static final class Room {
        final JsonObject base;
        final int[] uid = new int[SEATS];
        final int[] mute = new int[SEATS];
        final int[] videoMute = new int[SEATS];
        final int[] host = new int[SEATS];
        final int[] income = new int[SEATS];
        final long[] hostSince = new long[SEATS];
        final int[] hostIncome = new int[SEATS];
        final int[] score = new int[SEATS];
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> kicked = new LinkedHashSet<>();
        /** uid → 在本房间送出的礼物价值 */
        final Map<Integer, Integer> rank = new HashMap<>();
        long punishStart;
        long pkEnd;

        Room(JsonObject base) {
            this.base = base;
        }

        String id() {
            return base.get("room_id").getAsString();
        }

        int seatOf(int user) {
            for (int i = 0; i < SEATS; i++) {
                if (uid[i] == user) {
                    return i;
                }
            }
            return -1;
        }

        boolean canManage(int user) {
            for (JsonElement m : base.getAsJsonArray("managers")) {
                if (m.getAsInt() == user) {
                    return true;
                }
            }
            return base.get("owner_uid").getAsInt() == user
                    || (base.get("host").getAsInt() == 1 && st.accounts.get(user).get("host").getAsInt() == 1);
        }

        /** Turns hosting on or off at a seat; a session that ends becomes a host record of its user. */
        void setHost(int pos, boolean on) {
            if (on && host[pos] == 0) {
                hostSince[pos] = System.currentTimeMillis() / 1000;
                hostIncome[pos] = income[pos];
            } else if (!on && host[pos] == 1) {
                JsonObject record = new JsonObject();
                record.add("room_name", base.get("name"));
                record.addProperty("start_time", hostSince[pos]);
                record.addProperty("duration", System.currentTimeMillis() / 1000 - hostSince[pos]);
                record.addProperty("income", income[pos] - hostIncome[pos]);
                st.hostRecords.computeIfAbsent(uid[pos], k -> new ArrayList<>()).add(record);
            }
            host[pos] = on ? 1 : 0;
        }

        void clearSeat(int pos) {
            setHost(pos, false);
            uid[pos] = 0;
            mute[pos] = 0;
            videoMute[pos] = 0;
            income[pos] = 0;
            score[pos] = 0;
        }
    }

    private RoutesRooms() {
    }

    static void install(BackendServer s) {
        st = s.state;
        loadSeed();
        s.route("live/recommend_list", r -> {
            List<JsonElement> list = new ArrayList<>();
            if (r.num("page") == 1) {
                for (Room room : ROOMS.values()) {
                    list.add(view(s, room, r.uid));
                }
            }
            return map("list", map("data", State.array(list)));
        });
        s.route("live/enter", r -> {
            Room room = room(r);
            int me = r.user();
            if (room.kicked.contains(me)) {
                throw new BackendServer.ApiError(1002, "您已被请出该房间");
            }
            room.members.add(me);
            return view(s, room, me);
        });
        s.route("live/info", r -> view(s, member(r), r.uid));
        s.route("live/exit", r -> {
            Room room = room(r);
            int me = r.user();
            int pos = room.seatOf(me);
            room.members.remove(me);
            if (pos >= 0) {
                room.clearSeat(pos);
                changed(room, me);
            }
            return view(s, room, me);
        });
        s.route("live/link", r -> {
            Room room = member(r);
            int me = r.uid;
            int pos = -1;
            if (r.params.containsKey("pos")) {
                pos = r.num("pos");
                if (pos < 0 || pos >= SEATS) {
                    throw new BackendServer.ApiError(400, "麦位不存在");
                }
                if (room.uid[pos] != 0 && room.uid[pos] != me) {
                    throw new BackendServer.ApiError(1003, "该麦位已有人");
                }
            } else {
                int own = room.seatOf(me);
                for (int i = 0; i < SEATS && own < 0 && pos < 0; i++) {
                    if (room.uid[i] == 0) {
                        pos = i;
                    }
                }
                if (own >= 0) {
                    pos = own;
                }
                if (pos < 0) {
                    throw new BackendServer.ApiError(1003, "麦位已满");
                }
            }
            int old = room.seatOf(me);
            JsonObject unlink = null;
            if (old >= 0 && old != pos) {
                room.clearSeat(old);
                unlink = link(s, room, old);
            }
            room.uid[pos] = me;
            changed(room, me);
            return linkData(link(s, room, pos), unlink);
        });
        s.route("live/unlink", r -> {
            Room room = member(r);
            int pos = seated(room, r.uid);
            room.clearSeat(pos);
            changed(room, r.uid);
            return linkData(null, link(s, room, pos));
        });
        s.route("live/mute", r -> {
            Room room = member(r);
            int pos = seated(room, r.uid);
            int mute = r.num("mute") == 1 ? 1 : 0;
            if (r.num("type") == 1) {
                room.videoMute[pos] = mute;
            } else {
                room.mute[pos] = mute;
            }
            changed(room, r.uid);
            return linkData(link(s, room, pos), null);
        });
        s.route("live/host", r -> {
            Room room = member(r);
            int pos = seated(room, r.uid);
            if (room.base.get("host").getAsInt() != 1 || st.accounts.get(r.uid).get("host").getAsInt() != 1) {
                throw new BackendServer.ApiError(403, "没有主持权限");
            }
            room.setHost(pos, r.num("enable") == 1);
            changed(room, r.uid);
            return linkData(link(s, room, pos), null);
        });
        s.route("live/send_text", r -> {
            Room room = member(r);
            String content = r.str("content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(400, "请输入内容");
            }
            JsonObject user = st.user(r.uid);
            JsonObject data = new JsonObject();
            data.addProperty("uid", r.uid);
            data.addProperty("nick", user.has("nick") ? user.get("nick").getAsString() : "");
            data.addProperty("content", content);
            for (int m : room.members) {
                st.push(m, r.uid, group(room), message("room_text", data));
            }
            return map();
        });
        s.route("live/bring_up", r -> {
            Room room = managed(r);
            int target = r.num("target_uid");
            if (!room.members.contains(target)) {
                throw new BackendServer.ApiError(1004, "该用户不在房间里");
            }
            if (room.seatOf(target) >= 0) {
                throw new BackendServer.ApiError(1004, "该用户已在麦上");
            }
            JsonObject data = new JsonObject();
            data.add("user_info", st.profile(r.uid, target));
            data.add("target_user_info", st.profile(target, target));
            st.push(target, r.uid, group(room), message("room_bring_up", data));
            return map();
        });
        s.route("live/bring_down", r -> {
            Room room = managed(r);
            int pos = room.seatOf(r.num("target_uid"));
            if (pos < 0) {
                throw new BackendServer.ApiError(1004, "该用户不在麦上");
            }
            room.clearSeat(pos);
            changed(room, r.uid);
            return map();
        });
        s.route("live/tick_off", r -> {
            Room room = managed(r);
            int target = r.num("target_uid");
            if (target == room.base.get("owner_uid").getAsInt()) {
                throw new BackendServer.ApiError(403, "不能请出房主");
            }
            int pos = room.seatOf(target);
            if (pos >= 0) {
                room.clearSeat(pos);
            }
            JsonObject data = new JsonObject();
            data.addProperty("target_uid", target);
            JsonObject msg = message("room_tick_off", data);
            for (int m : room.members) {
                st.push(m, r.uid, group(room), msg);
            }
            room.members.remove(target);
            room.kicked.add(target);
            changed(room, r.uid);
            return map();
        });
        s.route("live/start_pk", r -> {
            Room room = managed(r);
            long now = System.currentTimeMillis() / 1000;
            if (now < room.pkEnd) {
                throw new BackendServer.ApiError(1005, "PK进行中");
            }
            room.punishStart = now + PK_SECONDS;
            room.pkEnd = room.punishStart + PUNISH_SECONDS;
            java.util.Arrays.fill(room.score, 0);
            changed(room, r.uid);
            return view(s, room, r.uid);
        });
        s.route("live/rank", r -> {
            Room room = room(r);
            List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(room.rank.entrySet());
            entries.sort((a, b) -> b.getValue() - a.getValue());
            List<JsonElement> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : entries) {
                JsonObject item = new JsonObject();
                item.add("user_info", st.profile(e.getKey(), r.uid));
                item.addProperty("score", e.getValue());
                list.add(item);
            }
            return map("top_page", map("data", State.array(list)));
        });
    }

    /** Makes a user a manager of a room: only a test's own call does this (nothing the app sends can). */
    public static void addManager(String roomId, int uid) {
        ROOMS.get(roomId).base.getAsJsonArray("managers").add(uid);
    }

    /**
     * A gift from a member of a room to a user: the seat's income and PK score, the room's rank, and a room_gift
     * message to its members.
     */
    static synchronized void addGift(String roomId, int fromUid, int toUid, JsonObject gift, int count) {
        Room room = ROOMS.get(roomId);
        if (room == null || !room.members.contains(fromUid)) {
            return;
        }
        int coins = gift.get("coin_price").getAsInt() * count;
        room.rank.merge(fromUid, coins, Integer::sum);
        int pos = room.seatOf(toUid);
        if (pos >= 0) {
            room.income[pos] += coins;
            if (System.currentTimeMillis() / 1000 < room.punishStart) {
                room.score[pos] += coins;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", fromUid);
        data.addProperty("target_uid", toUid);
        for (String k : new String[]{"nick", "portrait"}) {
            data.add(k, st.user(fromUid).get(k));
            data.add("target_" + k, st.user(toUid).get(k));
        }
        data.add("gift_name", gift.get("name"));
        data.add("gift_cover", gift.get("cover"));
        data.addProperty("count", count);
        for (int m : room.members) {
            st.push(m, fromUid, group(room), message("room_gift", data));
        }
        changed(room, fromUid);
    }

    private static void loadSeed() {
        ROOMS.clear();
        JsonArray seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(
                    new File("stubs/server/seed-rooms.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed) {
            JsonObject base = e.getAsJsonObject().deepCopy();
            Room room = new Room(base);
            for (Map.Entry<String, JsonElement> seat : base.remove("seated").getAsJsonObject().entrySet()) {
                room.uid[Integer.parseInt(seat.getKey())] = seat.getValue().getAsInt();
            }
            for (Map.Entry<String, JsonElement> given : base.remove("rank").getAsJsonObject().entrySet()) {
                room.rank.put(Integer.parseInt(given.getKey()), given.getValue().getAsInt());
            }
            ROOMS.put(room.id(), room);
        }
    }

    private static Room room(BackendServer.Request r) {
        Room room = ROOMS.get(r.str("room_id"));
        if (room == null) {
            throw new BackendServer.ApiError(404, "房间不存在");
        }
        return room;
    }

    /** The room of a request from one of its members. */
    private static Room member(BackendServer.Request r) {
        Room room = room(r);
        if (!room.members.contains(r.user())) {
            throw new BackendServer.ApiError(1001, "您已不在房间里");
        }
        return room;
    }

    private static Room managed(BackendServer.Request r) {
        Room room = member(r);
        if (!room.canManage(r.uid)) {
            throw new BackendServer.ApiError(403, "没有管理权限");
        }
        return room;
    }

    private static int seated(Room room, int user) {
        int pos = room.seatOf(user);
        if (pos < 0) {
            throw new BackendServer.ApiError(1004, "您不在麦上");
        }
        return pos;
    }

    private static String group(Room room) {
        return room.base.get("im_group_id").getAsString();
    }

    private static JsonObject message(String type, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("data", data);
        return m;
    }

    /** Tells the room's other members to fetch it again. */
    private static void changed(Room room, int by) {
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id());
        for (int m : room.members) {
            if (m != by) {
                st.push(m, by, group(room), message("room_info_update", data));
            }
        }
    }

    private static Map<String, Object> linkData(JsonObject link, JsonObject unlink) {
        Map<String, Object> m = new HashMap<>();
        m.put("link", link);
        m.put("unlink", unlink);
        return m;
    }

    private static JsonObject link(BackendServer s, Room room, int pos) {
        JsonObject l = new JsonObject();
        int user = room.uid[pos];
        l.addProperty("pos", pos);
        l.addProperty("uid", user);
        l.addProperty("type", pos < VIDEO_SEATS ? 1 : 2);
        l.addProperty("mute", room.mute[pos]);
        l.addProperty("video_mute", room.videoMute[pos]);
        l.addProperty("host", room.host[pos]);
        JsonObject coin = new JsonObject();
        coin.addProperty("income", room.income[pos]);
        coin.addProperty("consume", user > 0 ? room.rank.getOrDefault(user, 0) : 0);
        l.add("coin_info", coin);
        if (user > 0) {
            String stream = "s_" + user + "_" + room.id();
            l.addProperty("stream_id", stream);
            l.addProperty("stream_url", s.url() + "/live/play/" + stream + ".flv");
            l.addProperty("push_stream_url", s.url() + "/live/push/" + stream);
            l.add("user_info", st.profile(user, user));
            long now = System.currentTimeMillis() / 1000;
            if (now < room.pkEnd) {
                int best = 0;
                int worst = Integer.MAX_VALUE;
                for (int i = 0; i < SEATS; i++) {
                    if (room.uid[i] > 0) {
                        best = Math.max(best, room.score[i]);
                        worst = Math.min(worst, room.score[i]);
                    }
                }
                boolean settled = now >= room.punishStart && best > worst;
                JsonObject pk = new JsonObject();
                pk.addProperty("score", room.score[pos]);
                pk.addProperty("winner", settled && room.score[pos] == best ? 1 : 0);
                pk.addProperty("loser", settled && room.score[pos] == worst ? 1 : 0);
                l.add("pk_info", pk);
            }
        }
        return l;
    }

    /** The room as MultiRoomInfo JSON, seen by viewer. */
    static JsonObject view(BackendServer s, Room room, int viewer) {
        JsonObject v = room.base.deepCopy();
        JsonArray managers = new JsonArray();
        for (JsonElement m : room.base.getAsJsonArray("managers")) {
            managers.add(m.getAsString());
        }
        v.add("managers", managers);
        JsonArray links = new JsonArray();
        for (int i = 0; i < SEATS; i++) {
            links.add(link(s, room, i));
        }
        v.add("room_links", links);
        v.add("room_video_params", s.seed.getAsJsonObject("config").get("room_video_params"));
        long now = System.currentTimeMillis() / 1000;
        if (now < room.pkEnd) {
            JsonObject pk = new JsonObject();
            pk.addProperty("state", now < room.punishStart ? 0 : 1);
            pk.addProperty("punish_start_ts", room.punishStart);
            pk.addProperty("end_ts", room.pkEnd);
            v.add("pk_info", pk);
        }
        v.addProperty("online_count", room.members.size());
        return v;
    }
}
