/*
 * One feed post with its text, media, counters and author. Media comes as plain image URLs,
 * per-image size info, or a video. DynamicImageInfo and DynamicVideo both turn their stored width
 * and height into a display size through the shared private fitFrame. Only the favour count and
 * the favoured flag have setters, so a like can be shown on the held instance.
 */
package com.jalrevex.entity;

import android.graphics.Rect;
import java.util.List;

/**
 * 动态；type 0 文字，1 图片，2 视频；aid 大于 0 为广告
 */
public class DynamicItemData {
    private int id;
    private int uid;
    private int aid;
    private int type;
    private String title;
    private String text;
    private String label;
    private int label_id;
    private List<String> images;
    private List<DynamicImageInfo> image_infos;
    private DynamicVideo video;
    private long create_timestamp;
    private int view_count;
    private int share_count;
    private int comment_count;
    private int favor_count;
    private int is_favored;
    private AnchorEntity user_info;
    private AccountInfo account_info;

    /**
     * 按原始宽高等比缩放，放进 maxWidth x maxHeight 的区域；宽高未知时占满整个区域。
     * 返回的 Rect 左上角为 0，right、bottom 即显示宽高。
     */
    private static Rect fitFrame(int width, int height, int maxWidth, int maxHeight) {
        // A zero or negative size, such as a width or height absent from the data, falls back to
        // the whole box rather than dividing by zero.
        if (width <= 0 || height <= 0) {
            return new Rect(0, 0, maxWidth, maxHeight);
        }
        // The smaller scale wins, so both sides fit. A 1000x500 image in a 300x300 box gives
        // min(0.3, 0.6) = 0.3, so 300x150. Small images are scaled up too: 100x50 gives scale 3,
        // also 300x150.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new Rect(0, 0, Math.round(width * scale), Math.round(height * scale));
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getAid() {
        return aid;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public int getLabel_id() {
        return label_id;
    }

    public List<String> getImages() {
        return images;
    }

    public List<DynamicImageInfo> getImage_infos() {
        return image_infos;
    }

    public DynamicVideo getVideo() {
        return video;
    }

    public long getCreate_timestamp() {
        return create_timestamp;
    }

    public int getView_count() {
        return view_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getFavor_count() {
        return favor_count;
    }

    public void setFavor_count(int favor_count) {
        this.favor_count = favor_count;
    }

    /**
     * is_favored is an int flag, not a boolean. It and favor_count have separate setters, so
     * callers update both to keep them in step.
     */
    public int getIs_favored() {
        return is_favored;
    }

    public void setIs_favored(int is_favored) {
        this.is_favored = is_favored;
    }

    public AnchorEntity getUser_info() {
        return user_info;
    }

    public AccountInfo getAccount_info() {
        return account_info;
    }

    /**
     * 单张图片及其原始宽高
     */
    public static class DynamicImageInfo {
        private String url;
        private int width;
        private int height;

        /**
         * Builds a new Rect from this image's own size on every call; nothing is cached.
         */
        public Rect caculateFrame(int maxWidth, int maxHeight) {
            return fitFrame(width, height, maxWidth, maxHeight);
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 视频；realtime 1 为实时拍摄，否则为相册来源
     */
    public static class DynamicVideo {
        private String url;
        private String cover;
        private int realtime;
        private int width;
        private int height;

        /**
         * Same fit as for images, using the video's stored width and height.
         */
        public Rect caculateFrame(int maxWidth, int maxHeight) {
            return fitFrame(width, height, maxWidth, maxHeight);
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public int getRealtime() {
            return realtime;
        }
    }
}
