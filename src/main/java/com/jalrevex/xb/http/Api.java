package com.jalrevex.xb.http;

import android.text.TextUtils;

import com.biaoqing.lib.network.HttpResult;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.BannerData;
import com.jalrevex.entity.CallRecord;
import com.jalrevex.entity.CashConfig;
import com.jalrevex.entity.CommonListInfoModel;
import com.jalrevex.entity.ConfigData;
import com.jalrevex.entity.CouponData;
import com.jalrevex.entity.DomainData;
import com.jalrevex.entity.DynamicLabelData;
import com.jalrevex.entity.HostRecord;
import com.jalrevex.entity.InviteData;
import com.jalrevex.entity.LogTask;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinkData;
import com.jalrevex.entity.RankData;
import com.jalrevex.entity.RechargeConfig;
import com.jalrevex.entity.RelationData;
import com.jalrevex.entity.ServiceInfoData;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.AnchorSettingsData;
import com.jalrevex.entity.response.DynamicCommentListResponse;
import com.jalrevex.entity.response.DynamicDetailInfoData;
import com.jalrevex.entity.response.DynamicListResponse;
import com.jalrevex.entity.response.FollowData;
import com.jalrevex.entity.response.GiftRankResponse;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.entity.response.LogoffInfoResponse;
import com.jalrevex.entity.response.MultiRoomListData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.entity.response.RecommandData;
import com.jalrevex.entity.response.RoomData;
import com.jalrevex.entity.response.SendCodeData;
import com.jalrevex.entity.response.ShareUrlData;
import com.jalrevex.entity.response.UploadData;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.entity.response.WechatData;
import com.jalrevex.entity.response.WithdrawalListData;
import com.jalrevex.xb.ui.adapter.TaskData;
import com.jalrevex.xb.view.dialog.SmashEggDialog;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 服务器接口。
 * <p>
 * 地址：第一个地址是设置项，字符串资源 api_host，可用系统属性 xb.api 覆盖。启动时先向
 * URL_DOMAIN（= 第一个地址 + "/domain"）请求接口域名，再用 reCreateService(域名) 改到该域名上，
 * URL_HOST 随之改为该域名（网页地址的前缀，如 URL_HOST + "/agreement_xuetu.html"）。
 * <p>
 * 请求：有参数的是 POST 表单（字段见 HttpParams），无参数的是 GET 或无请求体的 POST；
 * 公共请求头见 XBHttpConfig（Platform、Version、Os-Version、Model、Device-Id，登录后还有 Uid、Token）。
 * 应答：JSON {"code":0,"msg":"","data":结果}，code 为 0 时成功（其它 code 以 msg 提示，303 为余额不足）。
 * <pre>
 * 方法  请求  参数  ->  结果（data 的类型）
 * getDomain                 POST URL_DOMAIN                platform, version_code  ->  DomainData
 * getGlobalConfig           POST config/global             platform, version_code  ->  ConfigData
 * activeChannelAd           POST channel/active            -  ->  RealAuthData
 * sendCode                  POST user/send_code            phone, type(2 登录)  ->  SendCodeData
 * login                     POST user/login                phone, request_id, code  ->  LoginData
 * loginWechat               POST user/login_wechat         wechat_uid, access_token, openid, refresh_token  ->  LoginData
 * updateUserInfo            POST user/update               uid 与要改的资料字段（见 HttpParams）  ->  AnchorEntity
 * getUserInfo               GET  user/info                 -  ->  UserInfoData
 * getOtherUserInfo          POST user/other_info           uid, target_uid  ->  UserInfoData
 * checkWechat               POST user/check_wechat         uid, target_uid  ->  WechatData
 * searchUser                POST user/search               keyword, page  ->  RecommandData
 * getLogoffInfo             GET  user/logoff_info          -  ->  LogoffInfoResponse
 * requestLogOff             POST user/logoff               -  ->  LogoffInfoResponse
 * getCommentList            POST user/comment_list         page, uid  ->  CommonListInfoModel
 * getGiftRank               POST user/gift_rank            uid  ->  GiftRankResponse
 * getIntimacy               POST rank/intimacy             uid, period  ->  RankData
 * getRankList               POST rank/list                 type(0 魅力榜/1 金主榜)  ->  RankData
 * applyStar                 POST anchor/apply              uid, wechat, phone  ->  RealAuthData
 * getAnchorSettings         GET  anchor/settings           -  ->  AnchorSettingsData
 * modifyServicePrice        POST anchor/service_price      id, price  ->  ServiceInfoData
 * updateWorkStatus          POST anchor/work_status        work_status(2 在线/4 勿扰)  ->  RealAuthData
 * newList                   POST anchor/new                page  ->  RecommandData
 * recommandList             POST anchor/recommend          page, gender  ->  RecommandData
 * categoryList              POST anchor/category           certification, page  ->  RecommandData
 * nearbyList                POST anchor/nearby             lng, lat, page  ->  RecommandData
 * getBanner                 GET  banner/list               -  ->  BannerData
 * follow                    POST relation/follow           uid, target_uid  ->  FollowData
 * unFollow                  POST relation/unfollow         uid, target_uid  ->  FollowData
 * followList                POST relation/follow_list      page  ->  RelationData
 * fansList                  POST relation/fans_list        page  ->  RelationData
 * visitorList               POST relation/visitor_list     page  ->  RelationData
 * getAccount                GET  account/info              -  ->  AccountData
 * exchangeCoin              POST account/exchange          uid, money  ->  RealAuthData
 * getRechargeList           GET  account/recharge_list     -  ->  List<RechargeConfig>
 * getCashConfig             GET  account/cash_config       -  ->  List<CashConfig>
 * withdraw                  POST account/withdraw          money  ->  RealAuthData
 * getWithdrawalList         POST account/withdrawal_list   page  ->  WithdrawalListData
 * realAuth                  POST account/real_auth         name, id_card, alipay  ->  RealAuthData
 * getTaskList               GET  task/list                 -  ->  TaskData
 * performTask               POST task/perform              type, key  ->  RealAuthData
 * getCouponList             GET  coupon/list               -  ->  CouponData
 * getVoucherList            POST coupon/voucher_list       gender, count  ->  RecommandData
 * getShareUrl               GET  share/url                 -  ->  ArrayList<ShareUrlData>
 * refreshShareUrl           POST share/refresh             -  ->  ArrayList<ShareUrlData>
 * getInviteList             POST share/invite_list         page  ->  InviteData
 * getUploadInfo             GET  upload/info               -  ->  UploadData
 * getUploadFileInfo         POST upload/file_info          type  ->  UploadData
 * getLogTaskList            GET  log/task_list             -  ->  List<LogTask>
 * uploadLogTask             POST log/upload_task           date, file_url  ->  RealAuthData
 * getDynamicSquare          POST dynamic/square            page  ->  DynamicListResponse
 * getDynamicList            POST dynamic/user_list         uid, page  ->  DynamicListResponse
 * getLabelDynamicList       POST dynamic/label_list        label_id, page  ->  DynamicListResponse
 * getDynamicLabelList       GET  dynamic/labels            -  ->  List<DynamicLabelData>
 * getDynamicInfo            POST dynamic/info              id  ->  DynamicDetailInfoData
 * getDynamicCommentList     POST dynamic/comment_list      id, page  ->  DynamicCommentListResponse
 * commentDynamic            POST dynamic/comment           id, content, reply_id(被回复的评论，0 为不回复)  ->  RealAuthData
 * publishDynamic            POST dynamic/publish           type, title, text, label_id, city, lng, lat, images, video  ->  RealAuthData
 * viewDynamic               POST dynamic/view              id  ->  RealAuthData
 * favorDynamic              POST dynamic/favor             id  ->  RealAuthData
 * unFavorDynamic            POST dynamic/unfavor           id  ->  RealAuthData
 * deleteDynamic             POST dynamic/delete            id  ->  RealAuthData
 * reportDynamic             POST dynamic/report            id  ->  RealAuthData
 * createVideoChatRoom       POST room/create               uid, target_uid, room_type(1 视频/2 语音), source  ->  RoomData
 * heartbeatVideoChatRoom    POST room/heartbeat            uid, room_id  ->  RoomData
 * acceptVideoChatRoom       POST room/accept               uid, room_id  ->  RoomData
 * refuseVideoChatRoom       POST room/refuse               uid, room_id  ->  RoomData
 * cancelVideoChatRoom       POST room/cancel               uid, room_id  ->  RoomData
 * closeVideoChatRoom        POST room/close                uid, room_id  ->  RoomData
 * sendRoomTextMsg           POST room/send_text            room_id, content  ->  RealAuthData
 * commentRoom               POST room/comment              room_id, target_uid, type(1 好评/2 差评), tags, content  ->  RealAuthData
 * getCallRecordList         POST room/record_list          page  ->  List<CallRecord>
 * getGiftList               POST gift/list                 type  ->  List<CouponData.PackageBean.CouponRoom.Gift>
 * getSmashEggInfo           POST egg/info                  video_room_id 或 room_id, type(0 金蛋/1 钻石蛋)  ->  SmashEggDialog.EggInfo
 * smashEgg                  POST egg/smash                 video_room_id 或 room_id, type, count  ->  SmashEggDialog.SmashResult
 * getRecommendLiveRoomList  POST live/recommend_list       page  ->  MultiRoomListData
 * enterLiveRoom             POST live/enter                room_id  ->  MultiRoomInfo
 * exitLiveRoom              POST live/exit                 room_id  ->  MultiRoomInfo
 * getLiveRoomInfo           POST live/info                 room_id  ->  MultiRoomInfo
 * startLiveRoomPk           POST live/start_pk             room_id  ->  MultiRoomInfo
 * getLiveRoomRank           POST live/rank                 room_id  ->  RankData
 * linkLiveRoom              POST live/link                 room_id[, pos]  ->  MultiRoomLinkData
 * unlinkLiveRoom            POST live/unlink               room_id  ->  MultiRoomLinkData
 * muteLiveRoom              POST live/mute                 room_id, type(0 麦克风/1 摄像头), mute(0/1)  ->  MultiRoomLinkData
 * enableLiveRoomHost        POST live/host                 room_id, enable(0/1)  ->  MultiRoomLinkData
 * sendLiveRoomTextMsg       POST live/send_text            room_id, content  ->  RealAuthData
 * sendLiveRoomGift          POST live/send_gift            room_id, target_uids(逗号分隔), gift_id, count, is_bag(0/1)  ->  RealAuthData
 * bringUpLiveRoomUser       POST live/bring_up             room_id, uid, target_uid  ->  RealAuthData
 * bringDownLiveRoomUser     POST live/bring_down           room_id, uid, target_uid  ->  RealAuthData
 * tickoffLiveRoomUser       POST live/tick_off             room_id, uid, target_uid  ->  RealAuthData
 * getHostRecordList         POST live/host_record_list     page  ->  List<HostRecord>
 * </pre>
 */
public class Api {

    /**
     * 第一个地址（设置项）
     */
    public static final String API_HOST = readApiHost();
    /**
     * 获取接口域名的地址
     */
    public static final String URL_DOMAIN = API_HOST + "/domain";
    /**
     * 当前接口域名，也是网页地址的前缀（不以 / 结尾）
     */
    public static String URL_HOST = API_HOST;

    public static ApiService sDefaultService = createService(API_HOST);

    /**
     * 改用服务器下发的域名
     */
    public static void reCreateService(String domain) {
        URL_HOST = trimSlash(domain);
        sDefaultService = createService(URL_HOST);
    }

    private static String readApiHost() {
        String host = System.getProperty("xb.api");
        if (TextUtils.isEmpty(host)) {
            host = XBApplication.getInstance().getString(R.string.api_host);
        }
        return trimSlash(host);
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static ApiService createService(String host) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new XBHttpConfig())
                .build();
        return new Retrofit.Builder()
                .baseUrl(host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public interface ApiService {
        /*-------------------- 启动 --------------------*/

        @FormUrlEncoded
        @POST
        Observable<HttpResult<DomainData>> getDomain(@Url String url, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("config/global")
        Observable<HttpResult<ConfigData>> getGlobalConfig(@FieldMap Map<String, Object> params);

        @POST("channel/active")
        Observable<HttpResult<RealAuthData>> activeChannelAd();

        /*-------------------- 登录与资料 --------------------*/

        @FormUrlEncoded
        @POST("user/send_code")
        Observable<HttpResult<SendCodeData>> sendCode(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/login")
        Observable<HttpResult<LoginData>> login(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/login_wechat")
        Observable<HttpResult<LoginData>> loginWechat(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/update")
        Observable<HttpResult<AnchorEntity>> updateUserInfo(@FieldMap Map<String, Object> params);

        @GET("user/info")
        Observable<HttpResult<UserInfoData>> getUserInfo();

        @FormUrlEncoded
        @POST("user/other_info")
        Observable<HttpResult<UserInfoData>> getOtherUserInfo(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/check_wechat")
        Observable<HttpResult<WechatData>> checkWechat(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/search")
        Observable<HttpResult<RecommandData>> searchUser(@FieldMap Map<String, Object> params);

        @GET("user/logoff_info")
        Observable<HttpResult<LogoffInfoResponse>> getLogoffInfo();

        @POST("user/logoff")
        Observable<HttpResult<LogoffInfoResponse>> requestLogOff();

        @FormUrlEncoded
        @POST("user/comment_list")
        Observable<HttpResult<CommonListInfoModel>> getCommentList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("user/gift_rank")
        Observable<HttpResult<GiftRankResponse>> getGiftRank(@FieldMap Map<String, Object> params);

        /*-------------------- 排行榜 --------------------*/

        @FormUrlEncoded
        @POST("rank/intimacy")
        Observable<HttpResult<RankData>> getIntimacy(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("rank/list")
        Observable<HttpResult<RankData>> getRankList(@FieldMap Map<String, Object> params);

        /*-------------------- 主播与首页列表 --------------------*/

        @FormUrlEncoded
        @POST("anchor/apply")
        Observable<HttpResult<RealAuthData>> applyStar(@FieldMap Map<String, Object> params);

        @GET("anchor/settings")
        Observable<HttpResult<AnchorSettingsData>> getAnchorSettings();

        @FormUrlEncoded
        @POST("anchor/service_price")
        Observable<HttpResult<ServiceInfoData>> modifyServicePrice(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("anchor/work_status")
        Observable<HttpResult<RealAuthData>> updateWorkStatus(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("anchor/new")
        Observable<HttpResult<RecommandData>> newList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("anchor/recommend")
        Observable<HttpResult<RecommandData>> recommandList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("anchor/category")
        Observable<HttpResult<RecommandData>> categoryList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("anchor/nearby")
        Observable<HttpResult<RecommandData>> nearbyList(@FieldMap Map<String, Object> params);

        @GET("banner/list")
        Observable<HttpResult<BannerData>> getBanner();

        /*-------------------- 关注与访客 --------------------*/

        @FormUrlEncoded
        @POST("relation/follow")
        Observable<HttpResult<FollowData>> follow(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("relation/unfollow")
        Observable<HttpResult<FollowData>> unFollow(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("relation/follow_list")
        Observable<HttpResult<RelationData>> followList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("relation/fans_list")
        Observable<HttpResult<RelationData>> fansList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("relation/visitor_list")
        Observable<HttpResult<RelationData>> visitorList(@FieldMap Map<String, Object> params);

        /*-------------------- 钱包、任务、通话券、分享 --------------------*/

        @GET("account/info")
        Observable<HttpResult<AccountData>> getAccount();

        @FormUrlEncoded
        @POST("account/exchange")
        Observable<HttpResult<RealAuthData>> exchangeCoin(@FieldMap Map<String, Object> params);

        @GET("account/recharge_list")
        Observable<HttpResult<List<RechargeConfig>>> getRechargeList();

        @GET("account/cash_config")
        Observable<HttpResult<List<CashConfig>>> getCashConfig();

        @FormUrlEncoded
        @POST("account/withdraw")
        Observable<HttpResult<RealAuthData>> withdraw(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("account/withdrawal_list")
        Observable<HttpResult<WithdrawalListData>> getWithdrawalList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("account/real_auth")
        Observable<HttpResult<RealAuthData>> realAuth(@FieldMap Map<String, Object> params);

        @GET("task/list")
        Observable<HttpResult<TaskData>> getTaskList();

        @FormUrlEncoded
        @POST("task/perform")
        Observable<HttpResult<RealAuthData>> performTask(@FieldMap Map<String, Object> params);

        @GET("coupon/list")
        Observable<HttpResult<CouponData>> getCouponList();

        @FormUrlEncoded
        @POST("coupon/voucher_list")
        Observable<HttpResult<RecommandData>> getVoucherList(@FieldMap Map<String, Object> params);

        @GET("share/url")
        Observable<HttpResult<ArrayList<ShareUrlData>>> getShareUrl();

        @POST("share/refresh")
        Observable<HttpResult<ArrayList<ShareUrlData>>> refreshShareUrl();

        @FormUrlEncoded
        @POST("share/invite_list")
        Observable<HttpResult<InviteData>> getInviteList(@FieldMap Map<String, Object> params);

        /*-------------------- 上传与日志 --------------------*/

        @GET("upload/info")
        Observable<HttpResult<UploadData>> getUploadInfo();

        @FormUrlEncoded
        @POST("upload/file_info")
        Observable<HttpResult<UploadData>> getUploadFileInfo(@FieldMap Map<String, Object> params);

        @GET("log/task_list")
        Observable<HttpResult<List<LogTask>>> getLogTaskList();

        @FormUrlEncoded
        @POST("log/upload_task")
        Observable<HttpResult<RealAuthData>> uploadLogTask(@FieldMap Map<String, Object> params);

        /*-------------------- 动态 --------------------*/

        @FormUrlEncoded
        @POST("dynamic/square")
        Observable<HttpResult<DynamicListResponse>> getDynamicSquare(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/user_list")
        Observable<HttpResult<DynamicListResponse>> getDynamicList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/label_list")
        Observable<HttpResult<DynamicListResponse>> getLabelDynamicList(@FieldMap Map<String, Object> params);

        @GET("dynamic/labels")
        Observable<HttpResult<List<DynamicLabelData>>> getDynamicLabelList();

        @FormUrlEncoded
        @POST("dynamic/info")
        Observable<HttpResult<DynamicDetailInfoData>> getDynamicInfo(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/comment_list")
        Observable<HttpResult<DynamicCommentListResponse>> getDynamicCommentList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/comment")
        Observable<HttpResult<RealAuthData>> commentDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/publish")
        Observable<HttpResult<RealAuthData>> publishDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/view")
        Observable<HttpResult<RealAuthData>> viewDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/favor")
        Observable<HttpResult<RealAuthData>> favorDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/unfavor")
        Observable<HttpResult<RealAuthData>> unFavorDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/delete")
        Observable<HttpResult<RealAuthData>> deleteDynamic(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("dynamic/report")
        Observable<HttpResult<RealAuthData>> reportDynamic(@FieldMap Map<String, Object> params);

        /*-------------------- 一对一通话 --------------------*/

        @FormUrlEncoded
        @POST("room/create")
        Observable<HttpResult<RoomData>> createVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/heartbeat")
        Observable<HttpResult<RoomData>> heartbeatVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/accept")
        Observable<HttpResult<RoomData>> acceptVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/refuse")
        Observable<HttpResult<RoomData>> refuseVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/cancel")
        Observable<HttpResult<RoomData>> cancelVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/close")
        Observable<HttpResult<RoomData>> closeVideoChatRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/send_text")
        Observable<HttpResult<RealAuthData>> sendRoomTextMsg(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/comment")
        Observable<HttpResult<RealAuthData>> commentRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("room/record_list")
        Observable<HttpResult<List<CallRecord>>> getCallRecordList(@FieldMap Map<String, Object> params);

        /*-------------------- 礼物与砸蛋 --------------------*/

        @FormUrlEncoded
        @POST("gift/list")
        Observable<HttpResult<List<CouponData.PackageBean.CouponRoom.Gift>>> getGiftList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("egg/info")
        Observable<HttpResult<SmashEggDialog.EggInfo>> getSmashEggInfo(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("egg/smash")
        Observable<HttpResult<SmashEggDialog.SmashResult>> smashEgg(@FieldMap Map<String, Object> params);

        /*-------------------- 多人房间 --------------------*/

        @FormUrlEncoded
        @POST("live/recommend_list")
        Observable<HttpResult<MultiRoomListData>> getRecommendLiveRoomList(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/enter")
        Observable<HttpResult<MultiRoomInfo>> enterLiveRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/exit")
        Observable<HttpResult<MultiRoomInfo>> exitLiveRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/info")
        Observable<HttpResult<MultiRoomInfo>> getLiveRoomInfo(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/start_pk")
        Observable<HttpResult<MultiRoomInfo>> startLiveRoomPk(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/rank")
        Observable<HttpResult<RankData>> getLiveRoomRank(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/link")
        Observable<HttpResult<MultiRoomLinkData>> linkLiveRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/unlink")
        Observable<HttpResult<MultiRoomLinkData>> unlinkLiveRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/mute")
        Observable<HttpResult<MultiRoomLinkData>> muteLiveRoom(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/host")
        Observable<HttpResult<MultiRoomLinkData>> enableLiveRoomHost(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/send_text")
        Observable<HttpResult<RealAuthData>> sendLiveRoomTextMsg(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/send_gift")
        Observable<HttpResult<RealAuthData>> sendLiveRoomGift(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/bring_up")
        Observable<HttpResult<RealAuthData>> bringUpLiveRoomUser(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/bring_down")
        Observable<HttpResult<RealAuthData>> bringDownLiveRoomUser(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/tick_off")
        Observable<HttpResult<RealAuthData>> tickoffLiveRoomUser(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("live/host_record_list")
        Observable<HttpResult<List<HostRecord>>> getHostRecordList(@FieldMap Map<String, Object> params);
    }
}
