/*
 * Connects the fields of a DynamicListAdapter.DynamicHolder to the child views of its item layout,
 * and later disconnects them. The constructor looks up each view by resource id inside the given
 * source view and stores it in the matching holder field. unbind reverses this by nulling those
 * fields and dropping the holder reference. The two halves have to stay in step: a field assigned
 * in the constructor but not cleared in unbind keeps its view referenced after unbinding.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.lzy.widget.CircleImageView;
import com.lzy.widget.ExpandGridView;

public class DynamicListAdapter$DynamicHolder_ViewBinding implements Unbinder {

    /**
     * Holder being filled. It is non-null from construction until the first unbind call, and
     * unbind uses it to detect a repeated call.
     */
    private DynamicListAdapter.DynamicHolder target;

    /**
     * Each lookup searches the source view tree for the id and then casts the view to the given
     * class. A missing id or a view of another type makes ButterKnife throw IllegalStateException,
     * with the quoted text naming the field in the message. One mismatch between layout and holder
     * therefore aborts the whole binding.
     */
    public DynamicListAdapter$DynamicHolder_ViewBinding(DynamicListAdapter.DynamicHolder target, View source) {
        this.target = target;

        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvIdentify = Utils.findRequiredViewAsType(source, R.id.tv_identify, "field 'tvIdentify'", TextView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.ivLocationIcon = Utils.findRequiredViewAsType(source, R.id.iv_location_icon, "field 'ivLocationIcon'", ImageView.class);
        target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tvRead'", TextView.class);
        target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
        target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.llFavor = Utils.findRequiredViewAsType(source, R.id.ll_favor, "field 'llFavor'", LinearLayout.class);
        // The layout id iv_favor_icon differs from the field name ivFavor. The id, not the field
        // name, decides which view is found, so renaming either side means editing this lookup.
        target.ivFavor = Utils.findRequiredViewAsType(source, R.id.iv_favor_icon, "field 'ivFavor'", ImageView.class);
        target.tvFavor = Utils.findRequiredViewAsType(source, R.id.tv_favor, "field 'tvFavor'", TextView.class);
        target.llMessage = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
        target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
        // This must resolve to a SimpleVideoView, because the holder calls its playback methods
        // (playWithUrl, stopPlay, setMute, resume, pause) directly.
        target.svvWebVideo = Utils.findRequiredViewAsType(source, R.id.svv_web_video, "field 'svvWebVideo'", SimpleVideoView.class);
        target.llPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
        target.ivPlayIcon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'ivPlayIcon'", ImageView.class);
        target.gvImages = Utils.findRequiredViewAsType(source, R.id.gv_images, "field 'gvImages'", ExpandGridView.class);
        target.ivSingle = Utils.findRequiredViewAsType(source, R.id.iv_single, "field 'ivSingle'", ImageView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
        target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
        // This is the last required view. The holder's fields and this list have to match one to
        // one, and unbind below has to clear the same set.
        target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DynamicListAdapter.DynamicHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the null check above catches any later call.
        this.target = null;

        // Every field the constructor set is nulled, in the same order, leaving the holder with no
        // view references.
        target.civAvatar = null;
        target.tvNick = null;
        target.tvIdentify = null;
        target.tvLevel = null;
        target.ivGender = null;
        target.tvTime = null;
        target.tvLabel = null;
        target.tvTitle = null;
        target.tvText = null;
        target.llLocation = null;
        target.tvLocation = null;
        target.ivLocationIcon = null;
        target.tvRead = null;
        target.llShare = null;
        target.tvShare = null;
        target.llComment = null;
        target.tvComment = null;
        target.llFavor = null;
        target.ivFavor = null;
        target.tvFavor = null;
        target.llMessage = null;
        target.rlVideo = null;
        target.ivVideoCover = null;
        target.svvWebVideo = null;
        target.llPlay = null;
        target.ivPlayIcon = null;
        target.gvImages = null;
        target.ivSingle = null;
        target.tvSource = null;
        target.tvAd = null;
        target.ivMore = null;
        target.llButtons = null;
    }
}
