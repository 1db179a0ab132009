/*
 * Shows comments in a RecyclerView built on BaseRecyclerAdapter: each row gets the author's nick
 * and avatar from user_info, plus the comment text. Row clicks pass the position and the
 * CommentEntity to the base class's item click listener.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.CommentEntity;
import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;

public class CommentListAdapter extends BaseRecyclerAdapter<CommentEntity> {

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        IViewHolder viewHolder = new CommentViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken from the holder when the click happens, and the entity is
                // read from data with it before the listener is checked.
                int position = viewHolder.getIAdapterPosition();
                CommentEntity entity = data.get(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, entity, v);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        CommentEntity entity = data.get(position);
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // Without user info the nick is cleared and the avatar is the default head, so a reused row
        // keeps no other author. The content is always set.
        if (entity.user_info != null) {
            commentHolder.tvCommentNick.setText(entity.user_info.getNick());
            // default_head is passed as the placeholder resource for the avatar load.
            GlideImageLoader.loadImage(entity.user_info.getPortrait(), R.drawable.default_head, commentHolder.ivCommentAvatar);
        } else {
            commentHolder.tvCommentNick.setText("");
            // The cast to String selects the String overload of loadImage for a null URL, so the
            // only image given is the default_head resource.
            GlideImageLoader.loadImage((String) null, R.drawable.default_head, commentHolder.ivCommentAvatar);
        }
        commentHolder.tvCommentContent.setText(entity.content);
    }

    static class CommentViewHolder extends IViewHolder {

        CircleImageView ivCommentAvatar;
        TextView tvCommentNick;
        TextView tvCommentContent;
        TextView tvCommentTime;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
