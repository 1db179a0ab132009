/*
 * Shows the right-hand page of a user's profile: a header with the cover or image banner, profile
 * facts, gift and intimacy rankings, impression tags and recent-post thumbnails, above a paged,
 * pull-to-refresh list of comments. initViews builds the header, adds a bottom shade and attaches
 * a scroll listener that passes blended top-bar colours to the hosting UserDetailActivity. getData
 * starts the gift, intimacy and post requests, while doRefresh and doLoadMore page the comment
 * list through the base list fragment. All requests read the shared anchorEntity, and the follow
 * actions update it in place so updateFollowStatus and the header text stay consistent. The global
 * config flag read by getReview() hides several sections and empties the comment list when it
 * equals 1.
 */
package com.jalrevex.xb.ui.fragment;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.google.gson.Gson;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.CommentEntity;
import com.jalrevex.entity.CommentTag;
import com.jalrevex.entity.CommonListInfoModel;
import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.RankData;
import com.jalrevex.entity.response.DynamicListResponse;
import com.jalrevex.entity.response.FollowData;
import com.jalrevex.entity.response.GiftRankResponse;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.DynamicUserActivity;
import com.jalrevex.xb.ui.activity.GiftActivity;
import com.jalrevex.xb.ui.activity.IntimacyActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.adapter.CommentListAdapter;
import com.jalrevex.xb.ui.adapter.CommentTagAdapter;
import com.jalrevex.xb.ui.adapter.GiftDetailAdapter;
import com.jalrevex.xb.ui.adapter.IntimacyAdapter;
import com.jalrevex.xb.ui.adapter.UserDetailDynamicAdapter;
import com.jalrevex.xb.ui.view.RecycleViewDivider;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.uikit.AdapterLinearLayout;
import com.xgr.utils.DateUtils;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDetailRightFragment extends PTRListFragment<CommentEntity>
{
    /**
     * The profile being shown, set by newInstance or setAnchorEntity before the views are built;
     * each network loader returns early when it is null, and the follow calls change its followed
     * state and follower count in place.
     */
    AnchorEntity anchorEntity = null;
    private int scrolledY = 0;
    private ArgbEvaluator bgEvaluator = new ArgbEvaluator();
    private ArgbEvaluator textEvaluator = new ArgbEvaluator();

    public AnchorEntity getAnchorEntity()
    {
        return anchorEntity;
    }

    public void setAnchorEntity(AnchorEntity anchorEntity)
    {
        this.anchorEntity = anchorEntity;
    }

    /**
     * The anchor is stored straight into the field, so it must be supplied here or through
     * setAnchorEntity before initViews and getData run.
     */
    public static UserDetailRightFragment newInstance(AnchorEntity anchorEntity)
    {
        UserDetailRightFragment fragment = new UserDetailRightFragment();
        fragment.setAnchorEntity(anchorEntity);
        return fragment;
    }

    /**
     * The header is inflated and filled here, so setupHeaderView sees whatever anchorEntity holds
     * at this moment; a later setAnchorEntity call does not redraw it.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        View bottom_shade = new View(getActivity());
        bottom_shade.setBackgroundResource(R.drawable.bg_user_detail_bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 170));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // A shade 170dp tall pinned to the bottom of the list container.
        rlRecyclerViewContainer.addView(bottom_shade, layoutParams);
        // Inflated with no parent, so the header gets its layout params only when addHeadView puts
        // it into the recycler's header container.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_detail, null, false);
        // findViewInHeader must run first, because setupHeaderView writes into the view fields it
        // assigns.
        findViewInHeader(headerView);
        setupHeaderView();
        // Blends the top bar colours over the first 350px of scrolling
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
        {

            // Starting values only; every onScrolled call overwrites all three before passing them
            // on.
            int bgColor = 0x553190E8;
            int textColor = 0xFFFFFF;

            int type = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // scrolledY is the running sum of dy since this listener was attached, and it stands
                // in for the list's scroll offset. It is a fragment field and nothing here resets
                // it.
                scrolledY += dy;
                // A negative running sum gives a background of 0xFFFFFF, which has zero alpha and
                // is therefore fully transparent, with plain white text.
                if (scrolledY < 0)
                {
                    bgColor = 0xFFFFFF;
                    textColor = Color.WHITE;
                    type = TYPE_SMALLER_THAN;
                }
                else if (scrolledY > 350f)
                {
                    // Past 350px the bar is opaque white with dark 0xFF1D1D1D text, the end
                    // colours of the blend below.
                    bgColor = Color.WHITE;
                    textColor = 0xFF1D1D1D;
                    type = TYPE_LARGER_THAN;
                }
                else
                {
                    // Linear blend by scroll fraction. At scrolledY 175 the fraction is 0.5, so the
                    // background is white at about half alpha and the text is about midway between
                    // white and 0x1D1D1D. The end colours match the two outer branches, so the bar
                    // changes smoothly across the band edges.
                    bgColor = (int) bgEvaluator.evaluate(scrolledY / 350f, 0xFFFFFF, Color.WHITE);
                    textColor = (int) textEvaluator.evaluate(scrolledY / 350f, Color.WHITE, 0xFF1D1D1D);
                    type = TYPE_WITHIN;
                }
                // Only a UserDetailActivity host receives the colours; with any other host, or
                // none after detach, the values are computed and dropped.
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof UserDetailActivity)
                {
                    ((UserDetailActivity) fragmentActivity).changeTopBarBackgroundColor(bgColor, textColor, type);
                }
            }
        };
        iRecyclerView.addOnScrollListener(onScrollListener);
        // The list bottom keeps a 48dp margin on other people's profiles and none on one's own,
        // matching the follow button that findViewInHeader hides for one's own profile.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listBottom.getLayoutParams();
        params.bottomMargin = DensityUtils.dip2px(getContext(), isMySelf() ? 0 : 48);
        listBottom.setLayoutParams(params);
    }

    /**
     * The intimacy and post requests are sent only when the getReview() flag is 0, while the gift
     * ranking is always requested; a flag of 1 also hides the intimacy block in setupHeaderView.
     */
    @Override
    protected void getData()
    {
        super.getData();
        if (GlobalConfigManager.getInstance().getGlobalConfig().getReview() == 0)
        {
            getIntimacyInfo();
            getDynamicList();
        }
        getGiftInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 获取礼物榜数据
     */
    private void getGiftInfo()
    {
        if (anchorEntity == null)
        {
            return;
        }
        // Each request in this class uses the same chain: serverTransformer, then
        // switchSchedulers, then bindToLifecycle, so the subscription is dropped when the fragment
        // reaches the matching lifecycle end and onNext cannot touch views afterwards.
        Api.sDefaultService.getGiftRank(HttpParams.getInfoDetailParams(anchorEntity.getUid()))
                .compose(Transformer.<GiftRankResponse>serverTransformer())
                .compose(Transformer.<GiftRankResponse>switchSchedulers())
                .compose(this.<GiftRankResponse>bindToLifecycle())
                .subscribe(new RxSubscriber<GiftRankResponse>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(final GiftRankResponse response)
                    {
                        super.onNext(response);
                        if (response != null && response.rank != null && response.rank.isEmpty() == false)
                        {
                            llGift.setVisibility(View.VISIBLE);
                            // At most the first three ranks are shown; with 5 entries subList(0,
                            // 3) keeps entries 0 to 2, and with 2 entries the whole list is used.
                            // subList is a view backed by the response list.
                            List data = response.rank.size() < 3 ? response.rank : response.rank.subList(0, 3);
                            llGiftItems.setAdapter(new GiftDetailAdapter(getActivity(), data));
                            // The full response, not the trimmed list, is kept so the gift page
                            // opened from onClick receives every rank.
                            mGiftRankResponse = response;
                        }
                        else
                        {
                            // A null response, a null rank or an empty rank hides the whole gift
                            // block and leaves mGiftRankResponse unchanged.
                            llGift.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 获取亲密榜数据
     */
    private void getIntimacyInfo()
    {
        if (anchorEntity == null)
        {
            return;
        }
        // The second parameter is passed as the literal "m" as it stands.
        Api.sDefaultService.getIntimacy(HttpParams.getIntimacyParams(anchorEntity.getUid(), "m"))
                .compose(Transformer.<RankData>serverTransformer())
                .compose(Transformer.<RankData>switchSchedulers())
                .compose(this.<RankData>bindToLifecycle())
                .subscribe(new RxSubscriber<RankData>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(final RankData data)
                    {
                        super.onNext(data);
                        if (data != null && data.getTop_page() != null && data.getTop_page().getData() != null && data.getTop_page().getData().isEmpty() == false)
                        {
                            llIntimacy.setVisibility(View.VISIBLE);
                            // Shows at most five people; for example 8 entries become subList(0,
                            // 5) and 3 entries are used as they are. The block is hidden when
                            // top_page or its data is null or empty.
                            List<RankData.RankPageData.RankListData> rankList = data.getTop_page().getData().size() < 5 ? data.getTop_page().getData() : data.getTop_page().getData().subList(0, 5);
                            llIntimacyPersons.setAdapter(new IntimacyAdapter(getActivity(), rankList));
                        }
                        else
                        {
                            llIntimacy.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected BaseRecyclerAdapter<CommentEntity> createAdapter()
    {
        return new CommentListAdapter();
    }

    /**
     * Loads page mPage of comments through the base class paging; errors go to onRefreshFailed so
     * the base fragment can end its refresh state.
     */
    @Override
    protected void doRefresh()
    {
        if (anchorEntity == null)
        {
            return;
        }
        Api.sDefaultService.getCommentList(HttpParams.getCommentListParams(mPage, anchorEntity.getUid()))
                .compose(Transformer.<CommonListInfoModel>serverTransformer())
                .compose(Transformer.<CommonListInfoModel>switchSchedulers())
                .compose(this.<CommonListInfoModel>bindToLifecycle())
                .subscribe(new RxSubscriber<CommonListInfoModel>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                        onRefreshFailed(e);
                    }

                    @Override
                    public void onNext(CommonListInfoModel commonListInfoModel)
                    {
                        super.onNext(commonListInfoModel);
                        // When the getReview() flag is 1, null is passed instead of the server's
                        // list, so the comment list gets no entries even though the request
                        // succeeded.
                        if (GlobalConfigManager.getInstance().getGlobalConfig().getReview() == 1)
                        {
                            onRefreshSuccess(null);
                        }
                        else
                        {
                            onRefreshSuccess(commonListInfoModel.list.data);
                        }
                    }
                });
    }

    /**
     * Same request as doRefresh, but results go through the load-more callbacks, so the base class
     * appends instead of replacing; mPage is expected to be advanced by the base class before this
     * runs.
     */
    @Override
    protected void doLoadMore()
    {
        if (anchorEntity == null)
        {
            return;
        }
        Api.sDefaultService.getCommentList(HttpParams.getCommentListParams(mPage, anchorEntity.getUid()))
                .compose(Transformer.<CommonListInfoModel>serverTransformer())
                .compose(Transformer.<CommonListInfoModel>switchSchedulers())
                .compose(this.<CommonListInfoModel>bindToLifecycle())
                .subscribe(new RxSubscriber<CommonListInfoModel>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                        // Reported so the base fragment can end its load-more state after a failed
                        // page.
                        onLoadMoreFailed(e);
                    }

                    @Override
                    public void onNext(CommonListInfoModel commonListInfoModel)
                    {
                        super.onNext(commonListInfoModel);
                        if (GlobalConfigManager.getInstance().getGlobalConfig().getReview() == 1)
                        {
                            onLoadMoreSuccess(null);
                        }
                        else
                        {
                            onLoadMoreSuccess(commonListInfoModel.list.data);
                        }
                    }
                });
    }

    /**
     * Called by the base list fragment to place the header; headerView must already be inflated by
     * initViews.
     */
    @Override
    protected void addHeadView()
    {
        iRecyclerView.getHeaderContainer().addView(headerView);
    }

    LinearLayout headerView;

    BGABanner banner;

    ImageView ivCover;

    TextView tvNick;

    TextView tvUid;

    TextView tvSignature;

    LinearLayout llStatus;

    TextView tvStatus;

    TextView tvFollower;

    AdapterLinearLayout llIntimacyPersons;

    LinearLayout llIntimacy;

    AdapterLinearLayout llDynamics;

    LinearLayout llDynamic;

    LinearLayout llImpression;

    AdapterLinearLayout llImpressionContent;

    TextView tvLastLogin;

    TextView tvConnectRate;

    TextView tvLocation;

    TextView tvVideoPrice;

    TextView tvVoicePrice;

    TextView tvConstellation;

    TextView tvFollow;

    TextView tvComment;

    LinearLayout llGift;

    AdapterLinearLayout llGiftItems;

    /**
     * Filled only when a non-empty gift rank arrives, so a tap on llGift before that passes null
     * to GiftActivity.
     */
    GiftRankResponse mGiftRankResponse;

    /**
     * ll_dynamic and llIntimacy open their pages only when an anchor is set, while llGift opens
     * its page regardless and passes the cached gift response.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_dynamic:
                if (anchorEntity != null)
                {
                    DynamicUserActivity.start(getActivity(), anchorEntity);
                }
                break;
            case R.id.llIntimacy:
                if (anchorEntity != null)
                {
                    IntimacyActivity.start(getActivity(), anchorEntity.getUid());
                }
                break;
            case R.id.llGift:
                GiftActivity.start(getActivity(), mGiftRankResponse);
                break;
        }
    }

    /**
     * Looks up every header view and sets click listeners; llIntimacy, ll_dynamic and llGift route
     * to this fragment's onClick, while tvFollow has its own listener.
     */
    private void findViewInHeader(View view)
    {
        banner = (BGABanner) view.findViewById(R.id.banner);
        ivCover = (ImageView) view.findViewById(R.id.ivCover);
        tvNick = (TextView) view.findViewById(R.id.tvNick);
        tvUid = (TextView) view.findViewById(R.id.tvUid);
        tvSignature = (TextView) view.findViewById(R.id.tvSignature);
        tvFollower = (TextView) view.findViewById(R.id.tvFollower);

        tvStatus = (TextView) view.findViewById(R.id.tvStatus);

        llStatus = (LinearLayout) view.findViewById(R.id.llStatus);

        tvFollow = (TextView) view.findViewById(R.id.tvFollow);

        llIntimacyPersons = (AdapterLinearLayout) view.findViewById(R.id.llIntimacyPersons);

        llIntimacy = (LinearLayout) view.findViewById(R.id.llIntimacy);
        llIntimacy.setOnClickListener(this);

        llDynamics = (AdapterLinearLayout) view.findViewById(R.id.ll_dyanmics);
        llDynamic = (LinearLayout) view.findViewById(R.id.ll_dynamic);
        llDynamic.setOnClickListener(this);
        // The thumbnail strip starts hidden and getDynamicList sets its visibility from the loaded
        // data.
        llDynamics.setVisibility(View.GONE);
        llImpressionContent = (AdapterLinearLayout) view.findViewById(R.id.llImpressionContent);
        llImpression = (LinearLayout) view.findViewById(R.id.llImpression);
        tvLastLogin = (TextView) view.findViewById(R.id.tvLastLogin);
        tvConnectRate = (TextView) view.findViewById(R.id.tvConnectRate);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvVideoPrice = (TextView) view.findViewById(R.id.tvVideoPrice);
        tvVoicePrice = (TextView) view.findViewById(R.id.tvVoicePrice);
        tvConstellation = (TextView) view.findViewById(R.id.tvConstellation);
        tvComment = (TextView) view.findViewById(R.id.tvComment);

        llGift = (LinearLayout) view.findViewById(R.id.llGift);
        llGift.setOnClickListener(this);
        llGiftItems = (AdapterLinearLayout) view.findViewById(R.id.llGiftItems);
        // Users cannot follow themselves, so the button is hidden on one's own profile; isMySelf
        // is false while anchorEntity is null, which keeps the button visible.
        if (isMySelf())
        {
            tvFollow.setVisibility(View.GONE);
        }
        // Chooses the action from the cached followed state: a followed user is unfollowed,
        // otherwise followUser runs, which itself returns early when anchorEntity is null.
        tvFollow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (anchorEntity != null && anchorEntity.is_followed())
                {
                    unFollowUser(false);
                }
                else
                {
                    followUser(true);
                }
            }
        });
    }

    /**
     * Fills the header from anchorEntity only; nothing here is fetched from the network, so values
     * changed elsewhere show only through updateFollowStatus or a rebuilt fragment.
     */
    private void setupHeaderView()
    {
        if (anchorEntity == null)
        {
            return;
        }
        GlobalConfig globalConfig = GlobalConfigManager.getInstance().getGlobalConfig();
        // A gender-based default cover replaces real photos when the getReview() flag is 1 or the
        // user type is anything other than 1; gender 1 gets the male cover and every other value
        // the female one.
        if (globalConfig.getReview() == 1 || anchorEntity.getUser_type() != 1)
        {
            ivCover.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            GlideImageLoader.loadImage(anchorEntity.getGender() == 1 ? R.drawable.image_default_cover_male : R.drawable.image_default_cover_female, anchorEntity.getGender() == 1 ? R.drawable.image_default_cover_male : R.drawable.image_default_cover_female, ivCover);
        }
        else
        {
            String images = anchorEntity.getImages();
            // No images string means only cover_img is used, with default_head as the placeholder.
            if (TextUtils.isEmpty(images) || images.length() <= 0)
            {
                ivCover.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                GlideImageLoader.loadImage(anchorEntity.getCover_img(), R.drawable.default_head, ivCover);
            }
            else
            {
                Gson gson = new Gson();
                // images is parsed as a JSON array of strings; a string that is not such an array
                // makes Gson throw here.
                String[] imageList = gson.fromJson(images, String[].class);
                List<String> list = new ArrayList<String>(Arrays.asList(imageList));
                // The cover image goes first, so for images ["a","b"] plus a cover the banner
                // order is cover, a, b.
                if (!TextUtils.isEmpty(anchorEntity.getCover_img()))
                {
                    list.add(0, anchorEntity.getCover_img());
                }
                // Two or more pictures use the auto-playing banner and exactly one uses the single
                // ImageView; an empty array with no cover leaves both views in their layout state.
                if (list.size() > 1)
                {
                    ivCover.setVisibility(View.GONE);
                    banner.setVisibility(View.VISIBLE);
                    setupBanner(list);
                }
                else if (list.size() == 1)
                {
                    ivCover.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.GONE);
                    GlideImageLoader.loadImage(list.get(0), R.drawable.default_head, ivCover);
                }
            }
        }
        tvNick.setText(anchorEntity.getNick());
        tvUid.setText("UID: " + anchorEntity.getUid());
        // Gender 2 shows the woman icon and any other value the man icon, so gender 0 or unknown
        // values get the man icon here.
        if (anchorEntity.getGender() == 2)
        {
            tvUid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_woman, 0);
        }
        else
        {
            tvUid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_man, 0);
        }
        if (!TextUtils.isEmpty(anchorEntity.getSignature()))
        {
            tvSignature.setText(anchorEntity.getSignature());
        }
        tvFollower.setText(String.valueOf(anchorEntity.getFollower_count()));

        // Offline is the default label and background, kept for any work status outside 1 to 4.
        String statusStr = "离线";
        int bgRes = R.drawable.bg_status_layout_offline;
        // Status 1 and status 3 share the video background but keep different labels.
        switch (anchorEntity.getStatus_info().getWork_status())
        {
            case 1:
                statusStr = "活跃";
                bgRes = R.drawable.bg_status_layout_video;
                break;
            case 2:
                statusStr = "在线";
                bgRes = R.drawable.bg_status_layout_online;
                break;
            case 3:
                statusStr = "视频中";
                bgRes = R.drawable.bg_status_layout_video;
                break;
            case 4:
                statusStr = "勿扰";
                bgRes = R.drawable.bg_status_layout_busy;
                break;
        }
        llStatus.setBackgroundResource(bgRes);
        tvStatus.setText(statusStr);
        // An empty or null city falls back to a fixed placeholder city name.
        if (TextUtils.isEmpty(anchorEntity.getCity()))
        {
            tvLocation.setText("城市：火星");
        }
        else
        {
            tvLocation.setText("城市：" + anchorEntity.getCity());
        }
        // The raw active_time is turned into display text by DateUtils.getLastLoginTime.
        String lastLoginTime = DateUtils.getLastLoginTime(anchorEntity.getActive_time());
        tvLastLogin.setText("最后登录：" + lastLoginTime);
        if (!TextUtils.isEmpty(anchorEntity.getConstellation()))
        {
            tvConstellation.setText("星座：" + anchorEntity.getConstellation());
        }
        // With the flag at 1 the status badge, intimacy block, connect rate, both prices and the
        // comment heading are hidden; otherwise the rate and prices are filled from status_info
        // and star_info.
        if (globalConfig.getReview() == 1)
        {
            llStatus.setVisibility(View.GONE);
            llIntimacy.setVisibility(View.GONE);
            tvConnectRate.setVisibility(View.GONE);
            tvVoicePrice.setVisibility(View.GONE);
            tvVideoPrice.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }
        else
        {
            tvConnectRate.setText("接通率：" + anchorEntity.getStatus_info().getConnection_rate() + "%");
            tvVoicePrice.setText("语音：" + anchorEntity.getStar_info().getAudio_price() + "钻/分钟");
            tvVideoPrice.setText("视频：" + anchorEntity.getStar_info().getPrice() + "钻/分钟");
        }
        // At most three impression tags are shown, the first three in server order; missing
        // comment_info or tags hides the impression block.
        if (anchorEntity.getComment_info() != null && anchorEntity.getComment_info().getTags() != null && anchorEntity.getComment_info().getTags().isEmpty() == false)
        {
            llImpression.setVisibility(View.VISIBLE);
            List<CommentTag> list = anchorEntity.getComment_info().getTags().size() < 3 ? anchorEntity.getComment_info().getTags() : anchorEntity.getComment_info().getTags().subList(0, 3);
            llImpressionContent.setAdapter(new CommentTagAdapter(getActivity(), list));
        }
        else
        {
            llImpression.setVisibility(View.GONE);
        }
        // The follow button text comes from the cached flag, and followUser and unFollowUser keep
        // that flag and this text in step.
        tvFollow.setText(anchorEntity.is_followed() ? "已关注" : "关注");
    }

    /**
     * Builds the banner from a list of image URLs and starts auto play at once.
     */
    private void setupBanner(List<String> imageList)
    {
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>()
        {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position)
            {
                if (model == null)
                {
                    return;
                }
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only strings beginning with "http" are loaded, with no placeholder drawable;
                // other entries leave their page showing whatever the item view already holds.
                if (model.startsWith("http"))
                {
                    GlideImageLoader.loadImage(model, 0, itemView);
                }
            }
        });
        // setData takes a tip list parallel to the models, so one empty tip is added per image to
        // keep both lists the same length.
        List<String> tips = new ArrayList<>();
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++)
        {
            tips.add("");
            imgs.add(imageList.get(i));
        }
        banner.setData(imgs, tips);
        banner.startAutoPlay();
    }

    /**
     * Passed to changeTopBarBackgroundColor to say which scroll band the colours came from: below
     * zero, within 0 to 350px, or beyond 350px.
     */
    public static final int TYPE_SMALLER_THAN = 0;
    public static final int TYPE_WITHIN = 1;
    public static final int TYPE_LARGER_THAN = 2;

    /**
     * A vertical divider of 1dp in the comment_divider colour between comment rows.
     */
    @Override
    protected RecyclerView.ItemDecoration getDivider()
    {
        return new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, DensityUtils.dip2px(getActivity(), 1), ContextCompat.getColor(getActivity(), R.color.comment_divider), 2, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getView().setTag(1);
    }

    /**
     * 在别处（如顶栏“更多”）关注或取消关注后，按 anchorEntity 刷新关注按钮和粉丝数
     */
    public void updateFollowStatus()
    {
        tvFollow.setText(anchorEntity.is_followed() ? "已关注" : "关注");
        tvFollower.setText(String.valueOf(anchorEntity.getFollower_count()));
    }

    /**
     * Compares the logged-in user's uid with the shown anchor's uid.
     */
    private boolean isMySelf()
    {
        if (anchorEntity == null)
        {
            return false;
        }
        return UserManager.ins().getUid() == anchorEntity.getUid();
    }

    /**
     * 获取动态列表
     */
    private void getDynamicList()
    {
        // Besides bindToLifecycle, this request also ends on DESTROY_VIEW, so it stops once the
        // header views are gone even if the fragment itself lives on.
        if (anchorEntity == null)
        {
            return;
        }
        // 主页只取第一页动态的缩略图
        Api.sDefaultService.getDynamicList(HttpParams.getUserDynamicParams(anchorEntity.getUid(), 1))
                .compose(Transformer.<DynamicListResponse>serverTransformer())
                .compose(Transformer.<DynamicListResponse>switchSchedulers())
                .compose(this.<DynamicListResponse>bindToLifecycle())
                .compose(this.<DynamicListResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<DynamicListResponse>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(ApiException e)
                    {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(DynamicListResponse dynamicListResponse)
                    {
                        super.onNext(dynamicListResponse);
                        // Collects up to four thumbnails in post order: each image of a type 1
                        // post counts one, a type 2 post adds its video cover, and other types add
                        // nothing. A post with six images fills all four slots and stops; a
                        // three-image post followed by a video yields the three images and the
                        // cover.
                        ArrayList<String> list = new ArrayList<>();
                        int count = 0;
                        for (DynamicItemData itemData : dynamicListResponse.getList().getData())
                        {
                            if (itemData.getType() == 1)
                            {
                                // The inner break stops mid-post and the outer check then ends the
                                // scan of the remaining posts.
                                for (String str : itemData.getImages())
                                {
                                    list.add(str);
                                    count++;
                                    if (count >= 4)
                                    {
                                        break;
                                    }
                                }
                                if (count >= 4)
                                {
                                    break;
                                }
                            }
                            else if (itemData.getType() == 2)
                            {
                                // Each video post adds exactly one thumbnail, its cover, and the
                                // check after the branch stops the scan at four.
                                list.add(itemData.getVideo().getCover());
                                count++;
                            }
                            if (count >= 4)
                            {
                                break;
                            }
                        }
                        // Both the clickable section and the thumbnail strip are shown only when
                        // at least one thumbnail was found.
                        llDynamic.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                        llDynamics.setVisibility(llDynamic.getVisibility());
                        llDynamics.setAdapter(new UserDetailDynamicAdapter(getActivity(), list));
                    }
                });
    }

    /**
     * 关注用户
     */
    private void followUser(final boolean follow)
    {
        // Called with true from the follow button, and the value is stored as the new followed
        // state on success.
        if (anchorEntity == null)
        {
            return;
        }
        // The logged-in uid and the anchor uid form the request; the unfollow call uses the same
        // parameter builder.
        Api.sDefaultService.follow(HttpParams.getFollowParams(UserManager.ins().getUid(), anchorEntity.getUid()))
                .compose(Transformer.<FollowData>serverTransformer())
                .compose(Transformer.<FollowData>switchSchedulers())
                .compose(this.<FollowData>bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        // The loading dialog stays up from subscription until either onCompleted
                        // or onError closes it.
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(FollowData data)
                    {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(), "关注成功");
                        // On success the local entity is updated rather than refetched: followed
                        // state set, button text switched and the follower count raised by one, so
                        // 10 followers become 11.
                        anchorEntity.setIs_followed(follow);
                        tvFollow.setText("已关注");
                        anchorEntity.setFollower_count(anchorEntity.getFollower_count() + 1);
                        tvFollower.setText(String.valueOf(anchorEntity.getFollower_count()));
                    }
                });
    }

    /**
     * 取消关注用户
     */
    private void unFollowUser(final boolean follow)
    {
        // Called with false from the follow button, and the value is stored as the new followed
        // state on success.
        if (anchorEntity == null)
        {
            return;
        }
        // Same parameters as the follow request, sent to the unfollow endpoint.
        Api.sDefaultService.unFollow(HttpParams.getFollowParams(UserManager.ins().getUid(), anchorEntity.getUid()))
                .compose(Transformer.<FollowData>serverTransformer())
                .compose(Transformer.<FollowData>switchSchedulers())
                .compose(this.<FollowData>bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e)
                    {
                        super.onError(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(FollowData data)
                    {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(), "取消关注成功");
                        // Local state mirrors followUser in reverse: the followed flag is stored,
                        // the button text switches back and the follower count drops by one, so 11
                        // becomes 10.
                        anchorEntity.setIs_followed(follow);
                        tvFollow.setText("关注");
                        anchorEntity.setFollower_count(anchorEntity.getFollower_count() - 1);
                        tvFollower.setText(String.valueOf(anchorEntity.getFollower_count()));
                    }
                });
    }
}
