/*
 * Binds the avatar, nick, content and time views of CommentListAdapter.CommentViewHolder by id
 * when the holder is built, and nulls all four on unbind. A missing id or a view of the wrong
 * class fails in the constructor, and a second unbind throws.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.lzy.widget.CircleImageView;

public class CommentListAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentListAdapter.CommentViewHolder target;

  public CommentListAdapter$CommentViewHolder_ViewBinding(CommentListAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    target.ivCommentAvatar = Utils.findRequiredViewAsType(source, R.id.ivCommentAvatar, "field 'ivCommentAvatar'", CircleImageView.class);
    // tvCommentNick is looked up under the tvRecordNick id, so the item layout must define that id
    // rather than one named after the field.
    target.tvCommentNick = Utils.findRequiredViewAsType(source, R.id.tvRecordNick, "field 'tvCommentNick'", TextView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tvCommentContent, "field 'tvCommentContent'", TextView.class);
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tvCommentTime, "field 'tvCommentTime'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentListAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCommentAvatar = null;
    target.tvCommentNick = null;
    target.tvCommentContent = null;
    target.tvCommentTime = null;
  }
}
