/*
 * App-wide settings from the server: the review and speed_test flags, invite rates, a share link,
 * the system user, video parameters and the smash-egg room. Every field is read-only and int flags
 * are returned raw, so each caller decides which values turn a feature on.
 */
package com.jalrevex.entity;

import com.jalrevex.entity.response.ConfigVideoParamsData;

/**
 * 全局配置
 */
public class GlobalConfig {
    private int review;
    private int speed_test;
    private SystemUser system_user;
    private int invite_consume;
    private int invite_income;
    private String share_url;
    private SmashEggRoomInfo smash_egg_room_info;
    private ConfigVideoParamsData room_video_params;

    public int getReview() {
        return review;
    }

    public int getSpeed_test() {
        return speed_test;
    }

    public SystemUser getSystem_user() {
        return system_user;
    }

    public int getInvite_consume() {
        return invite_consume;
    }

    public int getInvite_income() {
        return invite_income;
    }

    public String getShare_url() {
        return share_url;
    }

    public SmashEggRoomInfo getSmash_egg_room_info() {
        return smash_egg_room_info;
    }

    public ConfigVideoParamsData getRoom_video_params() {
        return room_video_params;
    }

    /**
     * 砸蛋入口对应的多人房间
     */
    public static class SmashEggRoomInfo {
        private String room_id;
        /**
         * show_smash_egg is a raw int flag; room_id is a string, the same type as MultiRoomInfo's
         * room_id.
         */
        private int show_smash_egg;

        public String getRoom_id() {
            return room_id;
        }

        public int getShow_smash_egg() {
            return show_smash_egg;
        }
    }
}
