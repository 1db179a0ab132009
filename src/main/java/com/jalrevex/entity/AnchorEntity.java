/*
 * Profile record shared by anchors and ordinary users, read through getters named after its
 * underscore fields. It also carries session credentials and nested status, price, comment and
 * pendant objects. The class and its three nested types implement Serializable, so a profile can
 * be passed as one object graph. The few setters let location, phone, credentials and follow state
 * change on an existing instance.
 */
package com.jalrevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料（主播与普通用户共用）
 */
public class AnchorEntity implements Serializable {
    private int uid;
    private String nick;
    private String portrait;
    private int gender;
    private String birthday;
    private String constellation;
    private String signature;
    private String greet;
    private String city;
    private String lng;
    private String lat;
    private String cover_img;
    /**
     * images is a single String here, unlike the list in feed posts; any splitting is left to
     * callers.
     */
    private String images;
    private String video;
    private String video_cover;
    private String phone;
    /**
     * 微信号：只在自己的资料里有（看他人的微信要付费查询）
     */
    private String wechat;
    private String login_token;
    private String tls_usersig;
    private int user_type;
    private int is_vip;
    private boolean is_followed;
    private int follower_count;
    private long active_time;
    private StatusInfo status_info;
    private StarInfo star_info;
    private CommentInfo comment_info;
    /**
     * For serialization to succeed, a non-null pendant_info must be Serializable as well, or
     * writing the profile throws at runtime.
     */
    private PendantRecordData pendant_info;

    /**
     * 认证主播（user_type 为 1）
     */
    public boolean isAnchor() {
        // Only user_type 1 counts; 0 or any other value means an ordinary user.
        return user_type == 1;
    }

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSignature() {
        return signature;
    }

    public String getGreet() {
        return greet;
    }

    public String getCity() {
        return city;
    }

    /**
     * City, longitude and latitude are all kept as strings, so callers parse lng and lat
     * themselves.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getImages() {
        return images;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getTls_usersig() {
        return tls_usersig;
    }

    public void setTls_usersig(String tls_usersig) {
        this.tls_usersig = tls_usersig;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getIs_vip() {
        return is_vip;
    }

    /**
     * Returns a real boolean, unlike is_vip and the other int flags.
     */
    public boolean is_followed() {
        return is_followed;
    }

    /**
     * Follow state and follower count are mutable, so every holder of this same instance sees the
     * change.
     */
    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public long getActive_time() {
        return active_time;
    }

    public StatusInfo getStatus_info() {
        return status_info;
    }

    public StarInfo getStar_info() {
        return star_info;
    }

    public CommentInfo getComment_info() {
        return comment_info;
    }

    public PendantRecordData getPendant_info() {
        return pendant_info;
    }

    /**
     * 在线状态：1 活跃，2 在线，3 视频中，4 勿扰，5 语音中，其它离线
     */
    public static class StatusInfo implements Serializable {
        /**
         * Any work_status outside 1 to 5 means offline.
         */
        private int work_status;
        private int connection_rate;

        public int getWork_status() {
            return work_status;
        }

        public int getConnection_rate() {
            return connection_rate;
        }
    }

    /**
     * 通话价格（钻/分钟）
     */
    public static class StarInfo implements Serializable {
        private int price;
        private int audio_price;

        public int getPrice() {
            return price;
        }

        public int getAudio_price() {
            return audio_price;
        }
    }

    /**
     * 用户评价
     */
    public static class CommentInfo implements Serializable {
        private List<CommentTag> tags;

        public List<CommentTag> getTags() {
            return tags;
        }
    }
}
