/*
 * Renders the comments of a post, showing avatar, nickname, relative time and text. Click
 * listeners are attached once per holder in onCreateViewHolder. They read the holder's current
 * adapter position when clicked, so they stay correct after the holder is rebound. A row click
 * goes to the base class's mOnItemClickListener with the position and comment. An avatar click
 * opens the commenter's UserDetailActivity from the owning fragment's activity.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.DynamicCommentData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.fragment.DynamicCommentListFragment;
import com.lzy.widget.CircleImageView;
import com.xgr.utils.DateUtils;

/**
 * 动态详情的评论列表：头像（点开主页）、昵称、时间、内容；点击整行交给页面（回复）
 */
public class DynamicCommentListAdapter extends BaseRecyclerAdapter<DynamicCommentData> {

    /**
     * Used only for getActivity when starting the profile page.
     */
    private DynamicCommentListFragment mFragment;

    public DynamicCommentListAdapter(DynamicCommentListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_comment, parent, false);
        final CommentHolder holder = new CommentHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because the same
                // holder is later bound to other items.
                int position = holder.getIAdapterPosition();
                // With no item listener registered, a row click is ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, data.get(position), v);
                }
            }
        });
        holder.civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCommentData comment = data.get(holder.getIAdapterPosition());
                // Comments without user_info have no profile to open, so the avatar tap does
                // nothing.
                if (comment.getUser_info() != null) {
                    UserDetailActivity.start(mFragment.getActivity(), comment.getUser_info());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        DynamicCommentData comment = data.get(position);
        CommentHolder commentHolder = (CommentHolder) holder;
        // The else branch resets the avatar and nickname, so a recycled holder does not keep the
        // previous comment's author.
        if (comment.getUser_info() != null) {
            GlideImageLoader.loadImage(comment.getUser_info().getPortrait(), R.drawable.default_head, commentHolder.civAvatar);
            commentHolder.tvNick.setText(comment.getUser_info().getNick());
        } else {
            commentHolder.civAvatar.setImageResource(R.drawable.default_head);
            commentHolder.tvNick.setText("");
        }
        // Formats create_timestamp with DateUtils.getLastLoginTime, the same helper used for
        // last-login display.
        commentHolder.tvTime.setText(DateUtils.getLastLoginTime(comment.getCreate_timestamp()));
        commentHolder.tvContent.setText(comment.getContent());
    }

    /**
     * Holds the four views looked up once per holder, and is used by both onCreateViewHolder and
     * onBindViewHolder.
     */
    static class CommentHolder extends IViewHolder {
        CircleImageView civAvatar;
        TextView tvNick;
        TextView tvTime;
        TextView tvContent;

        CommentHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_comment_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_comment_nick);
            tvTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
