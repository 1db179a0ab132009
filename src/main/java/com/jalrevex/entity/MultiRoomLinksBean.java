/*
 * Describes one seat of a multi-person room as parsed from JSON: its position, occupant, mute and
 * camera flags, host flag, stream addresses, and nested user, coin and PK data. Gson fills fields
 * by name, so each field name must match its JSON key exactly. Because the class is Serializable,
 * every nested field type must also be Serializable, or Java serialization of a seat fails.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 麦位；type 1 视频麦，2 语音麦，uid 0 为空位
 */
public class MultiRoomLinksBean implements Serializable {
    private int pos;
    /**
     * When this is 0, treat the nested user, coin and stream fields as unset rather than reading
     * them.
     */
    private int uid;
    private int type;
    private int mute;
    private int video_mute;
    private int host;
    /**
     * The play address, the stream id and the push address are separate values; publishing uses
     * push_stream_url, not stream_url.
     */
    private String stream_url;
    private String stream_id;
    private String push_stream_url;
    private AnchorEntity user_info;
    private MultiRoomCoinInfoBean coin_info;
    private PkInfo pk_info;

    public int getPos() {
        return pos;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getMute() {
        return mute;
    }

    public int getVideo_mute() {
        return video_mute;
    }

    public int getHost() {
        return host;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getPush_stream_url() {
        return push_stream_url;
    }

    public AnchorEntity getUser_info() {
        return user_info;
    }

    public MultiRoomCoinInfoBean getCoin_info() {
        return coin_info;
    }

    public PkInfo getPk_info() {
        return pk_info;
    }

    /**
     * 麦位 PK 结果
     */
    public static class PkInfo implements Serializable {
        /**
         * Plain ints from the PK result; absent keys read as 0.
         */
        private int score;
        private int winner;
        private int loser;

        public int getScore() {
            return score;
        }

        public int getWinner() {
            return winner;
        }

        public int getLoser() {
            return loser;
        }
    }
}
