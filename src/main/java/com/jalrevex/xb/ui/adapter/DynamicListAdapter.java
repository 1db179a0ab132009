/*
 * Turns the base adapter's list of DynamicItemData posts into item_dynamic rows for a
 * RecyclerView. onCreateViewHolder inflates a row and wraps it in a DynamicHolder whose fields are
 * filled by view binding. It also routes whole-row clicks to the base adapter's item-click
 * listener. onBindViewHolder then sets text, images and visibility from the post, choosing a
 * layout by ad id and by post type (0 title, 1 images, 2 video). It wires each button to
 * OnDynamicActionListener with the post and its bind-time position. Because holders are recycled,
 * most branches set visibility both ways. Each bind ends by reporting the post to DynamicManager,
 * unless the post's uid equals UserManager's current uid.
 */
package com.jalrevex.xb.ui.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.DynamicManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.jalrevex.xb.util.DistanceUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.imageselect.utils.StringUtils;
import com.lzy.widget.CircleImageView;
import com.lzy.widget.ExpandGridView;
import com.xgr.utils.DateUtils;
import com.xgr.utils.DensityUtils;

/**
 * Uses the inherited data list and mOnItemClickListener from BaseRecyclerAdapter; this class only
 * creates and fills rows.
 */
public class DynamicListAdapter extends BaseRecyclerAdapter<DynamicItemData> {

    private PTRListFragment<DynamicItemData> mFragment;
    /**
     * Receives every per-button action. It may be null, in which case every button handler below
     * does nothing.
     */
    private OnDynamicActionListener mListener;

    public DynamicListAdapter(PTRListFragment<DynamicItemData> fragment, OnDynamicActionListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView can add the row itself. The cast
        // requires item_dynamic's root to be a ViewGroup.
        final ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic, parent, false);
        final IViewHolder viewHolder = new DynamicHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, because the
                // same holder is rebound to other rows as it scrolls. A negative value means the
                // holder has no current adapter position, so the click is dropped instead of
                // indexing data with it.
                int position = viewHolder.getIAdapterPosition();
                if (position < 0) {
                    return;
                }
                final DynamicItemData entity = data.get(position);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, entity, v);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // The click handlers created in this call capture index and item. They report the post and
        // position as they were at this bind, and each rebind replaces them with new handlers.
        final int index = position;
        final DynamicItemData item = data.get(position);
        final DynamicHolder dynamicHolder = (DynamicHolder) holder;

        dynamicHolder.civAvatar.setBorderWidth(0);
        dynamicHolder.civAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAvatar(item, index);
                }
            }
        });
        AnchorEntity user_info = item.getUser_info();
        AccountInfo account_info = item.getAccount_info();
        // Lv.N is shown only when account info exists, its level is above 0, and user info is
        // present with gender 1. For example, level 3 with gender 1 shows Lv.3, while level 3 with
        // gender 2 hides it. The ad branch further down hides it again regardless.
        if (account_info != null) {
            if (account_info.getLevel() > 0) {
                if (user_info != null && user_info.getGender() == 1) {
                    dynamicHolder.tvLevel.setVisibility(View.VISIBLE);
                    dynamicHolder.tvLevel.setText("Lv." + account_info.getLevel());
                } else {
                    dynamicHolder.tvLevel.setVisibility(View.GONE);
                }
            } else {
                dynamicHolder.tvLevel.setVisibility(View.GONE);
            }
        } else {
            dynamicHolder.tvLevel.setVisibility(View.GONE);
        }

        if (user_info != null) {
            // An empty portrait still calls the loader, with a null url, so a recycled avatar
            // shows default_head instead of the previous row's picture.
            if (!StringUtils.isEmptyString(user_info.getPortrait())) {
                GlideImageLoader.loadImage(user_info.getPortrait(), R.drawable.default_head, dynamicHolder.civAvatar);
            } else {
                GlideImageLoader.loadImage((String) null, R.drawable.default_head, dynamicHolder.civAvatar);
            }
            // Ad rows (aid above 0) hide the gender, identity and location views here. This only
            // runs when user_info is present; the second ad check below handles the remaining
            // views.
            if (item.getAid() > 0) {
                // 广告
                dynamicHolder.ivGender.setVisibility(View.GONE);
                dynamicHolder.tvIdentify.setVisibility(View.GONE);
                dynamicHolder.ivLocationIcon.setVisibility(View.GONE);
                dynamicHolder.tvLocation.setVisibility(View.GONE);
            } else {
                // Gender 1 and 2 pick the two icons; any other value hides the icon.
                if (user_info.getGender() == 1) {
                    dynamicHolder.ivGender.setVisibility(View.VISIBLE);
                    dynamicHolder.ivGender.setImageResource(R.drawable.ic_sex_man);
                } else if (user_info.getGender() == 2){
                    dynamicHolder.ivGender.setVisibility(View.VISIBLE);
                    dynamicHolder.ivGender.setImageResource(R.drawable.ic_sex_woman);
                } else {
                    dynamicHolder.ivGender.setVisibility(View.GONE);
                }

                if (user_info.isAnchor()) {
                    dynamicHolder.tvIdentify.setVisibility(View.VISIBLE);
                } else {
                    dynamicHolder.tvIdentify.setVisibility(View.GONE);
                }

                // Set visible explicitly because a recycled ad row may have hidden them.
                dynamicHolder.tvLocation.setVisibility(View.VISIBLE);
                dynamicHolder.ivLocationIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(user_info.getCity())) {
                    //计算距离
                    int location = getLocation(user_info.getLat(), user_info.getLng());
                    // getLocation returns 0 when coordinates are missing or not positive, so such
                    // rows also take the under-10km text. For example, 15 shows the city followed
                    // by 15km, while 9 or 0 show the city followed by the fixed under-10km text.
                    if (location >= 10) {
                        dynamicHolder.tvLocation.setText(user_info.getCity() + " " + location + "km");
                    } else {
                        dynamicHolder.tvLocation.setText(user_info.getCity() + " 小于10km");
                    }
                } else {
                    // An empty city shows a fixed placeholder text and skips the distance
                    // calculation entirely.
                    dynamicHolder.tvLocation.setText("火星");
                }
            }

            // Skipped when user_info is null, in which case tvNick keeps the text a recycled row
            // last showed.
            dynamicHolder.tvNick.setText(user_info.getNick());
        }

        // This second ad check covers views that do not depend on user_info. Ads get the ad tag
        // and lose time, label, level, read count and action buttons.
        if (item.getAid() > 0) {
            // 广告
            dynamicHolder.tvTime.setVisibility(View.GONE);
            dynamicHolder.tvLabel.setVisibility(View.GONE);
            dynamicHolder.tvLevel.setVisibility(View.GONE);
            dynamicHolder.tvRead.setVisibility(View.GONE);
            dynamicHolder.tvAd.setVisibility(View.VISIBLE);
            dynamicHolder.llButtons.setVisibility(View.GONE);
        } else {
            dynamicHolder.tvTime.setVisibility(View.VISIBLE);
            dynamicHolder.tvLabel.setVisibility(View.VISIBLE);
            dynamicHolder.tvAd.setVisibility(View.GONE);
            dynamicHolder.llButtons.setVisibility(View.VISIBLE);

            // For non-ad rows the read count is hidden when it is zero. Its text is set per type
            // further down.
            if (item.getView_count() == 0) {
                dynamicHolder.tvRead.setVisibility(View.GONE);
            } else {
                dynamicHolder.tvRead.setVisibility(View.VISIBLE);
            }
        }
        // Time and label texts are set for every row, including ads, where those views are hidden.
        dynamicHolder.tvTime.setText(DateUtils.getLastLoginTime(item.getCreate_timestamp()));

        // The topic is wrapped in # marks, so a label Travel shows #Travel#.
        dynamicHolder.tvLabel.setText("#" + item.getLabel() + "#");
        dynamicHolder.tvText.setText(item.getText());
        dynamicHolder.tvLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTopic(item, index);
                }
            }
        });

        // The type selects the media area: 0 shows the title only, 1 shows images, 2 shows video.
        // A type outside 0 to 2 runs none of these branches, so the media views and tvRead text
        // keep what the recycled holder last had.
        if (item.getType() == 0) {
            dynamicHolder.tvTitle.setText(item.getTitle());
            dynamicHolder.tvTitle.setVisibility(View.VISIBLE);
            dynamicHolder.rlVideo.setVisibility(View.GONE);
            dynamicHolder.ivVideoCover.setVisibility(View.GONE);
            dynamicHolder.ivSingle.setVisibility(View.GONE);
            // stopPlay runs before the player is hidden, so a holder recycled from a playing video
            // row stops its playback.
            dynamicHolder.svvWebVideo.stopPlay();
            dynamicHolder.svvWebVideo.setVisibility(View.GONE);
            dynamicHolder.llPlay.setVisibility(View.GONE);
            dynamicHolder.ivPlayIcon.setVisibility(View.GONE);
            dynamicHolder.gvImages.setVisibility(View.GONE);
            dynamicHolder.tvSource.setVisibility(View.GONE);

            // Types 0 and 1 show the count with a reads suffix; type 2 uses a plays suffix
            // instead.
            dynamicHolder.tvRead.setText(item.getView_count() + "阅读");
        } else if (item.getType() == 1) {
            dynamicHolder.tvTitle.setVisibility(View.GONE);
            dynamicHolder.rlVideo.setVisibility(View.GONE);
            dynamicHolder.ivVideoCover.setVisibility(View.GONE);
            dynamicHolder.svvWebVideo.stopPlay();
            dynamicHolder.svvWebVideo.setVisibility(View.GONE);
            dynamicHolder.llPlay.setVisibility(View.GONE);
            dynamicHolder.ivPlayIcon.setVisibility(View.GONE);
            dynamicHolder.tvSource.setVisibility(View.GONE);

            // Exactly one entry in image_infos uses the single sized image. Null, empty or several
            // entries go to the grid, which is fed from getImages() rather than image_infos.
            if (item.getImage_infos() != null && item.getImage_infos().size() == 1) {
                dynamicHolder.ivSingle.setVisibility(View.VISIBLE);
                dynamicHolder.gvImages.setVisibility(View.GONE);

                DynamicItemData.DynamicImageInfo image = item.getImage_infos().get(0);

                ViewGroup.LayoutParams lp = dynamicHolder.ivSingle.getLayoutParams();
                // The frame is bounded by the screen width less 40dp and by 200dp of height, both
                // in pixels. Only right and bottom of the returned Rect are used, as width and
                // height. On a 1080-px-wide screen at 3 px per dp, the bounds are 960 by 600.
                Rect rect = image.caculateFrame(ScreenUtils.getScreenWidth(dynamicHolder.itemView.getContext()) - DensityUtils.dip2px(dynamicHolder.itemView.getContext(),40),
                        DensityUtils.dip2px(dynamicHolder.itemView.getContext(), 200));
                lp.width = rect.right;
                lp.height = rect.bottom;
                dynamicHolder.ivSingle.setLayoutParams(lp);
                // An empty url skips loading, but the new size above is still applied.
                if (StringUtils.isNotEmptyString(image.getUrl())) {
                    GlideImageLoader.loadRoundRectImage(image.getUrl(), 5, 0, dynamicHolder.ivSingle);
                }
                dynamicHolder.ivSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The single image always reports image index 0.
                            mListener.onClickImage(item, index, 0);
                        }
                    }
                });
            } else {
                dynamicHolder.ivSingle.setVisibility(View.GONE);
                dynamicHolder.gvImages.setVisibility(View.VISIBLE);

                // A new grid adapter is built on every bind. The grid reports the tapped image's
                // index, which is forwarded together with this row's post and position.
                DynamicGridImagesAdapter imageAdapter = new DynamicGridImagesAdapter(dynamicHolder.itemView.getContext(), item.getImages(), new DynamicGridImagesAdapter.OnDynamicImageListener() {
                    @Override
                    public void onClickImage(int imageIndex) {
                        if (mListener != null) {
                            mListener.onClickImage(item, index, imageIndex);
                        }
                    }
                });
                dynamicHolder.gvImages.setAdapter(imageAdapter);
            }

            dynamicHolder.tvRead.setText(item.getView_count() + "阅读");
        } else if (item.getType() == 2) {
            dynamicHolder.tvTitle.setVisibility(View.GONE);
            dynamicHolder.rlVideo.setVisibility(View.VISIBLE);
            dynamicHolder.ivSingle.setVisibility(View.GONE);
            dynamicHolder.ivVideoCover.setVisibility(View.VISIBLE);
            dynamicHolder.svvWebVideo.setVisibility(View.VISIBLE);
            dynamicHolder.llPlay.setVisibility(View.VISIBLE);
            dynamicHolder.ivPlayIcon.setVisibility(View.VISIBLE);
            dynamicHolder.tvSource.setVisibility(View.VISIBLE);
            dynamicHolder.gvImages.setVisibility(View.GONE);

            // With a null video the player views are still shown, but they keep their previous
            // size, cover and source label.
            DynamicItemData.DynamicVideo video = item.getVideo();
            if (video != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dynamicHolder.rlVideo.getLayoutParams();
                Rect rect = video.caculateFrame(ScreenUtils.getScreenWidth(dynamicHolder.itemView.getContext()) - DensityUtils.dip2px(dynamicHolder.itemView.getContext(),40),
                        DensityUtils.dip2px(dynamicHolder.itemView.getContext(), 200));
                lp.width = rect.right;
                lp.height = rect.bottom;
                dynamicHolder.rlVideo.setLayoutParams(lp);
                if (StringUtils.isNotEmptyString(video.getCover())) {
                    GlideImageLoader.loadRoundRectImage(video.getCover(),  5, 0, dynamicHolder.ivVideoCover);
                }
                // realtime 1 selects the camera background and the live-shot label. Any other
                // value, including 0, selects the album background and label.
                if (video.getRealtime() == 1) {
                    dynamicHolder.tvSource.setBackgroundResource(R.drawable.bg_dynamic_video_source_camera);
                    dynamicHolder.tvSource.setText("实时拍摄");
                } else {
                    dynamicHolder.tvSource.setBackgroundResource(R.drawable.bg_dynamic_video_source_album);
                    dynamicHolder.tvSource.setText("相册来源");
                }
            }
            dynamicHolder.rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickVideo(item, index);
                    }
                }
            });

            dynamicHolder.tvRead.setText(item.getView_count() + "播放");
        }

        dynamicHolder.tvShare.setText(String.valueOf(item.getShare_count()));
        dynamicHolder.tvComment.setText(String.valueOf(item.getComment_count()));
        // Only is_favored 1 counts as favored. The counts are plain numbers via String.valueOf, so
        // a zero count shows 0.
        if (item.getIs_favored() == 1) {
            dynamicHolder.ivFavor.setImageResource(R.drawable.dynamic_share_on_icon);
        } else {
            dynamicHolder.ivFavor.setImageResource(R.drawable.dynamic_share_off_icon);
        }
        dynamicHolder.tvFavor.setText(String.valueOf(item.getFavor_count()));

        // The share, comment, favor, chat and more handlers are replaced on every bind. Each
        // passes the bind-time post and position to the listener.
        dynamicHolder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickShare(item, index);
                }
            }
        });
        dynamicHolder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickComment(item, index);
                }
            }
        });

        dynamicHolder.llFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickFavor(item, index);
                }
            }
        });
        dynamicHolder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickChat(item, index);
                }
            }
        });

        dynamicHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickMore(item, index);
                }
            }
        });

        // 处理浏览事件
        if (UserManager.ins().getUid() != item.getUid()) {
            // This runs on every bind; DynamicManager reports each post once per run, so a post
            // scrolled out and back into view is not counted again. Posts whose uid equals the
            // current user's uid from UserManager are never reported.
            DynamicManager.getInstance().viewDynamic(item.getId());
        }
    }

    /**
     * 计算距离
     */
    private int getLocation(String item_lat, String item_lon) {
        //判断参数经纬度是否为空
        if (TextUtils.isEmpty(item_lat) || TextUtils.isEmpty(item_lon) ||
                TextUtils.isEmpty(UserManager.ins().getUserEntity().getLng()) || TextUtils.isEmpty(UserManager.ins().getUserEntity().getLat())) {
            // Missing coordinates, on either the post or the current user's profile, give 0. The
            // caller shows 0 with the under-10km text.
            return 0;
        }
        // Non-numeric coordinate text makes parseDouble throw NumberFormatException, which this
        // method does not catch.
        double itemLat = Double.parseDouble(item_lat);
        double itemLon = Double.parseDouble(item_lon);
        double selfLat = Double.parseDouble(UserManager.ins().getUserEntity().getLat());
        double selfLon = Double.parseDouble(UserManager.ins().getUserEntity().getLng());

        // Any coordinate at or below 0 is treated as unknown and also gives 0. Otherwise
        // getDistance receives longitude before latitude, and its result is divided by 1000 and
        // truncated, so 15800 gives 15.
        if (itemLat <= 0 || itemLon <= 0 || selfLat <= 0 || selfLon <= 0) {
            return 0;
        }

        //计算距离返回距离
        return (int) (DistanceUtil.getDistance(itemLon, itemLat, selfLon, selfLat) / 1000);
    }

    /**
     * Row holder. ButterKnife.bind in the constructor fills the package-private fields before
     * onBindViewHolder uses them. svvWebVideo is public, and playVideo, stopPlay, resume and pause
     * let outside code drive the row's player.
     */
    public static class DynamicHolder extends IViewHolder {

        CircleImageView civAvatar;
        TextView tvNick;
        TextView tvIdentify;
        TextView tvLevel;
        ImageView ivGender;
        TextView tvTime;
        TextView tvLabel;
        TextView tvTitle;
        TextView tvText;
        LinearLayout llLocation;
        TextView tvLocation;
        ImageView ivLocationIcon;
        TextView tvRead;
        LinearLayout llShare;
        TextView tvShare;
        LinearLayout llComment;
        TextView tvComment;
        LinearLayout llFavor;
        ImageView ivFavor;
        TextView tvFavor;
        LinearLayout llMessage;
        RelativeLayout rlVideo;
        ImageView ivVideoCover;
        public SimpleVideoView svvWebVideo;
        LinearLayout llPlay;
        ImageView ivPlayIcon;
        ExpandGridView gvImages;
        ImageView ivSingle;
        TextView tvSource;
        TextView tvAd;
        ImageView ivMore;
        LinearLayout llButtons;

        public DynamicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Shows the player and makes the play icon INVISIBLE, so it keeps its layout space. It
         * then starts the url and applies the mute flag after playback has been started.
         */
        public void playVideo(String url, boolean muted) {
            svvWebVideo.setVisibility(View.VISIBLE);
            ivPlayIcon.setVisibility(View.INVISIBLE);

            svvWebVideo.playWithUrl(url);
            svvWebVideo.setMute(muted);
        }

        /**
         * Reverses playVideo: the player is hidden but keeps its space, and the play icon returns
         * before playback is stopped.
         */
        public void stopPlay() {
            svvWebVideo.setVisibility(View.INVISIBLE);
            ivPlayIcon.setVisibility(View.VISIBLE);
            svvWebVideo.stopPlay();
        }

        public void resume() {
            svvWebVideo.resume();
        }

        public void pause() {
            svvWebVideo.pause();
        }
    }

    /**
     * Callbacks for a row's controls. Each receives the post and the adapter position captured
     * when the row was last bound. onClickImage also gets the tapped image's index, which is 0 for
     * a single image.
     */
    public interface OnDynamicActionListener {
        void onClickAvatar(DynamicItemData item, int position);

        void onClickTopic(DynamicItemData item, int position);

        void onClickImage(DynamicItemData item, int position, int imageIndex);

        void onClickVideo(DynamicItemData item, int position);

        void onClickShare(DynamicItemData item, int position);

        void onClickComment(DynamicItemData item, int position);

        void onClickFavor(DynamicItemData item, int position);

        void onClickChat(DynamicItemData item, int position);

        void onClickMore(DynamicItemData item, int position);
    }
}
