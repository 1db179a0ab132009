/*
 * Describes one multi-user room: ids, name, notice, live SDK and stream group, theme, seat links,
 * video parameters, managers, owner, lottery type and PK state. It and PkInfo are Serializable, so
 * any non-null referenced bean such as MultiRoomLinksBean must be Serializable too. room_links is
 * the only field with a setter.
 */
package com.jalrevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 多人房间；live_sdk_type 0 为 TRTC，1 为 Zego
 */
public class MultiRoomInfo implements Serializable {
    private String room_id;
    private String name;
    private String im_group_id;
    private String notice;
    /**
     * Only 0 and 1 are described; any other value names no SDK here.
     */
    private int live_sdk_type;
    private int stream_group_id;
    private MultiRoomThemeInfoBean theme_info;
    private List<MultiRoomLinksBean> room_links;
    private MultiRoomVideoParamsBean room_video_params;
    /**
     * managers are strings while owner_uid is an int, so comparing the two needs a conversion.
     */
    private List<String> managers;
    private int host;
    private int owner_uid;
    private int luck_draw_type;
    private PkInfo pk_info;

    public String getRoom_id() {
        return room_id;
    }

    public String getName() {
        return name;
    }

    public String getIm_group_id() {
        return im_group_id;
    }

    public String getNotice() {
        return notice;
    }

    public int getLive_sdk_type() {
        return live_sdk_type;
    }

    public int getStream_group_id() {
        return stream_group_id;
    }

    public MultiRoomThemeInfoBean getTheme_info() {
        return theme_info;
    }

    public List<MultiRoomLinksBean> getRoom_links() {
        return room_links;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public void setRoom_links(List<MultiRoomLinksBean> room_links) {
        this.room_links = room_links;
    }

    public MultiRoomVideoParamsBean getRoom_video_params() {
        return room_video_params;
    }

    public List<String> getManagers() {
        return managers;
    }

    public int getHost() {
        return host;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public int getLuck_draw_type() {
        return luck_draw_type;
    }

    public PkInfo getPk_info() {
        return pk_info;
    }

    /**
     * 房间 PK：state 0 进行中，1 惩罚中；时间为秒
     */
    public static class PkInfo implements Serializable {
        private int state;
        /**
         * These are seconds, so multiply by 1000 before comparing them with
         * System.currentTimeMillis().
         */
        private long punish_start_ts;
        private long end_ts;

        public int getState() {
            return state;
        }

        public long getPunish_start_ts() {
            return punish_start_ts;
        }

        public long getEnd_ts() {
            return end_ts;
        }
    }
}
