/*
 * Binds the tag TextView of CommentTagAdapter.ViewHolder by id in the constructor and nulls it on
 * unbind. A second unbind throws, because target is already null.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class CommentTagAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentTagAdapter.ViewHolder target;

  public CommentTagAdapter$ViewHolder_ViewBinding(CommentTagAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails while the holder is being built if the inflated item has no TextView with this id.
    target.tvCommentTag = Utils.findRequiredViewAsType(source, R.id.tvCommentTag, "field 'tvCommentTag'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentTagAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentTag = null;
  }
}
