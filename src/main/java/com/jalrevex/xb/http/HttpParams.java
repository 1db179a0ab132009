/*
 * Builds the form-field maps sent with each request. Every public method passes alternating field
 * names and values to params(), which drops any null value so that field is left out of the
 * request. Primitive arguments are boxed and so are always sent, even when zero; only String,
 * Integer and other object arguments can be left out, by passing null. Each call returns a new
 * mutable HashMap, so callers may add fields before sending. The startup builders take the version
 * code from XBHttpConfig, which loads app info on first use.
 */
package com.jalrevex.xb.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 各接口的请求参数（表单字段）。值为 null 的字段不发送。
 * uid 与 token 另由 XBHttpConfig 放在请求头里。
 */
public class HttpParams {

    /**
     * Reads keyValues as pairs, with the name at an even index and its value right after it, so
     * the count must be even and every even entry a String. For example ("page", 3, "keyword",
     * null) yields {page=3}. A name repeated later overwrites the earlier value, and the HashMap
     * keeps no field order.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /*-------------------- 启动 --------------------*/

    public static Map<String, Object> getDomainParams() {
        // Domain and global-config requests send the same two fields; the version code stays 0 if
        // XBHttpConfig has never managed to read the package info.
        return params("platform", "android", "version_code", XBHttpConfig.getVersionCode());
    }

    public static Map<String, Object> getGlobalConfigParams() {
        return params("platform", "android", "version_code", XBHttpConfig.getVersionCode());
    }

    /*-------------------- 登录与资料 --------------------*/

    /**
     * @param type 验证码用途，2 为登录
     */
    public static Map<String, Object> getSendPhoneParams(String phone, int type) {
        // type is an int and is always sent, while a null phone is simply left out of the form.
        return params("phone", phone, "type", type);
    }

    public static Map<String, Object> getLoginParams(String phone, String requestId, String code) {
        // All three fields are Strings, so any of them passed as null is missing from the form
        // rather than sent empty.
        return params("phone", phone, "request_id", requestId, "code", code);
    }

    public static Map<String, Object> getWechatLoginParams(String wechatUid, String accessToken, String openid, String refreshToken) {
        return params("wechat_uid", wechatUid, "access_token", accessToken, "openid", openid, "refresh_token", refreshToken);
    }

    public static Map<String, Object> getRegisterParams(String portrait, String nick, int gender, int uid, String birthday, String constellation) {
        // uid and gender are ints and always present; birthday or constellation passed as null are
        // omitted.
        return params("uid", uid, "portrait", portrait, "nick", nick, "gender", gender,
                "birthday", birthday, "constellation", constellation);
    }

    public static Map<String, Object> getLocationParams(int uid, String city, String lat, String lng) {
        return params("uid", uid, "city", city, "lat", lat, "lng", lng);
    }

    /**
     * 修改资料；coverImg 为第一张照片，images 为全部照片的 JSON 数组
     */
    public static Map<String, Object> getUserInfoParams(String nick, String birthday, String city, String lng, String lat,
                                                        String constellation, String signature, String greet,
                                                        String videoCover, String video, String portrait,
                                                        String coverImg, String images, String phone, String wechat, int uid) {
        // Every field except uid is a String, and only non-null ones are sent, so this one builder
        // serves edits of any subset of profile fields.
        return params("uid", uid, "nick", nick, "birthday", birthday, "city", city, "lng", lng, "lat", lat,
                "constellation", constellation, "signature", signature, "greet", greet,
                "video_cover", videoCover, "video", video, "portrait", portrait,
                "cover_img", coverImg, "images", images, "phone", phone, "wechat", wechat);
    }

    /**
     * 查看他人资料
     */
    public static Map<String, Object> getUserInfoParams(int uid, int targetUid) {
        // Overload of the profile-edit builder, chosen by its two int parameters; both ids are
        // always sent.
        return params("uid", uid, "target_uid", targetUid);
    }

    public static Map<String, Object> getInfoDetailParams(int uid) {
        return params("uid", uid);
    }

    public static Map<String, Object> getSearchParams(String keyword, int page) {
        return params("keyword", keyword, "page", page);
    }

    /**
     * 申请成为主播
     */
    public static Map<String, Object> getApplyStarParams(int uid, String wechat, String phone) {
        return params("uid", uid, "wechat", wechat, "phone", phone);
    }

    /**
     * @param status 主播接单状态，如 2 在线、4 勿扰
     */
    public static Map<String, Object> getWorkStatusParams(int status) {
        // The int is sent unchanged under work_status, e.g. 4 sends work_status=4.
        return params("work_status", status);
    }

    public static Map<String, Object> getServicePriceParams(int id, int price) {
        return params("id", id, "price", price);
    }

    /**
     * @param type 上传文件的用途，如 "log"
     */
    public static Map<String, Object> getUploadFileInfoParams(String type) {
        return params("type", type);
    }

    public static Map<String, Object> getUploadLogTaskParams(Integer date, String fileUrl) {
        // date is a boxed Integer, so unlike the int fields it can be null; it is then left out
        // and only file_url is sent.
        return params("date", date, "file_url", fileUrl);
    }

    /**
     * 实名认证（提现前）
     */
    public static Map<String, Object> getRealAuthParams(String name, String idCard, String alipay) {
        return params("name", name, "id_card", idCard, "alipay", alipay);
    }

    /*-------------------- 钱包、任务、通话券 --------------------*/

    /**
     * @param money 兑换成钻石的金额（分）
     */
    public static Map<String, Object> getExchangeCoinParams(int uid, int money) {
        return params("uid", uid, "money", money);
    }

    /**
     * @param money 提现金额（分）
     */
    public static Map<String, Object> getWithdrawParams(int money) {
        return params("money", money);
    }

    /**
     * @param type 1 新手任务，2 每日任务
     * @param key  任务名，如 "sign"
     */
    public static Map<String, Object> getTaskParams(int type, String key) {
        // type is always sent; key is dropped when null.
        return params("type", type, "key", key);
    }

    public static Map<String, Object> getVoucherParams(int gender, int count) {
        return params("gender", gender, "count", count);
    }

    /**
     * @param type 礼物分类
     */
    public static Map<String, Object> getGiftListParams(int type) {
        return params("type", type);
    }

    /*-------------------- 关注与列表 --------------------*/

    public static Map<String, Object> getFollowParams(int uid, int targetUid) {
        return params("uid", uid, "target_uid", targetUid);
    }

    public static Map<String, Object> getBasicPageParams(int page) {
        return params("page", page);
    }

    public static Map<String, Object> getRecommandParams(int page, int gender) {
        return params("page", page, "gender", gender);
    }

    /**
     * @param certification 分类：0 女友，1 颜值，2 性感
     */
    public static Map<String, Object> getCategoryPageParams(int certification, int page) {
        return params("certification", certification, "page", page);
    }

    public static Map<String, Object> getNearbyPageParams(String lng, String lat, int page) {
        return params("lng", lng, "lat", lat, "page", page);
    }

    /*-------------------- 个人主页与动态 --------------------*/

    /**
     * @param period 统计周期，如 "m"（月）
     */
    public static Map<String, Object> getIntimacyParams(int uid, String period) {
        return params("uid", uid, "period", period);
    }

    /**
     * @param type 0 魅力榜，1 金主榜
     */
    public static Map<String, Object> getRankParams(int type) {
        return params("type", type);
    }

    public static Map<String, Object> getCommentListParams(int page, int uid) {
        return params("page", page, "uid", uid);
    }

    public static Map<String, Object> getUserDynamicParams(int uid, int page) {
        return params("uid", uid, "page", page);
    }

    public static Map<String, Object> getDynamicInfoParams(int id) {
        return params("id", id);
    }

    public static Map<String, Object> getDynamicCommentParams(int id, int page) {
        return params("id", id, "page", page);
    }

    public static Map<String, Object> getLabelDynamicParams(int labelId, int page) {
        return params("label_id", labelId, "page", page);
    }

    /**
     * @param replyId 被回复的评论 id，0 为直接评论动态
     */
    public static Map<String, Object> getCommentDynamicParams(int id, String content, int replyId) {
        // Because replyId is a primitive it can never be omitted, so a top-level comment has to
        // pass 0 explicitly.
        return params("id", id, "content", content, "reply_id", replyId);
    }

    /**
     * 发布动态
     *
     * @param type   0 文字，1 图片，2 视频
     * @param images 图片的 JSON 数组 [{"url","width","height"}]
     * @param video  视频的 JSON {"url","cover","realtime","width","height"}
     */
    public static Map<String, Object> getPublishDynamicParams(int type, String title, String text, int labelId,
                                                              String city, String lng, String lat, String images, String video) {
        // type and label_id are always sent; the other fields are Strings, so for example a text
        // post with null images and video sends neither field.
        return params("type", type, "title", title, "text", text, "label_id", labelId, "city", city,
                "lng", lng, "lat", lat, "images", images, "video", video);
    }

    /*-------------------- 一对一通话 --------------------*/

    public static Map<String, Object> getRoomParams(int uid, long roomId) {
        // room_id is a long here and is boxed as a Long in the map, unlike the int ids elsewhere.
        return params("uid", uid, "room_id", roomId);
    }

    /**
     * 通话后评价对方
     *
     * @param type 1 好评，2 差评
     * @param tags 印象标签，逗号分隔
     */
    public static Map<String, Object> getRoomCommentParams(long roomId, int targetUid, int type, String tags, String content) {
        // roomId, targetUid and type are always present; tags and content are omitted when null.
        return params("room_id", roomId, "target_uid", targetUid, "type", type, "tags", tags, "content", content);
    }

    /*-------------------- 多人房间 --------------------*/

    /**
     * 返回可继续添加字段的 Map（上麦时加 pos，静音时加 type、mute）
     */
    public static Map<String, Object> getLiveRoomParams(String roomId) {
        // room_id is a String here, unlike the long one-to-one room id; a null roomId yields an
        // empty map that callers then fill.
        return params("room_id", roomId);
    }

    public static Map<String, Object> getLiveRoomTargetParams(String roomId, int uid, int targetUid) {
        return params("room_id", roomId, "uid", uid, "target_uid", targetUid);
    }

    public static Map<String, Object> getLiveRoomHostEnableParams(String roomId, boolean enable) {
        // The boolean is turned into 1 or 0 before boxing, so the field is sent as a number, never
        // as true or false.
        return params("room_id", roomId, "enable", enable ? 1 : 0);
    }
}
