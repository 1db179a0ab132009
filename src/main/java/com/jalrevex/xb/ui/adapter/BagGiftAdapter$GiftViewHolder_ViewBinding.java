/*
 * Finds the views of a gift cell by id, puts them in the fields of BagGiftAdapter.GiftViewHolder,
 * and nulls them again on unbind. All lookups happen in the constructor, so an item layout lacking
 * any of these ids fails when the holder is created.
 */
package com.jalrevex.xb.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.util.imageselect.view.SquareImageView;

public class BagGiftAdapter$GiftViewHolder_ViewBinding implements Unbinder {
  private BagGiftAdapter.GiftViewHolder target;

  public BagGiftAdapter$GiftViewHolder_ViewBinding(BagGiftAdapter.GiftViewHolder target,
      View source) {
    this.target = target;

    // llGift is looked up as a RelativeLayout; a view of another class under that id fails the
    // type check.
    target.llGift = Utils.findRequiredViewAsType(source, R.id.llGift, "field 'llGift'", RelativeLayout.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.ivGift, "field 'ivGift'", SquareImageView.class);
    // The field ivTag is bound to the view whose id is tag, not to an id named after the field.
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'ivTag'", ImageView.class);
    target.tvGiftName = Utils.findRequiredViewAsType(source, R.id.tvGiftName, "field 'tvGiftName'", TextView.class);
    target.tvGiftCoin = Utils.findRequiredViewAsType(source, R.id.tvGiftCoin, "field 'tvGiftCoin'", TextView.class);
    target.tvBagGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_bag_gift_count, "field 'tvBagGiftCount'", TextView.class);
  }

  @Override
  public void unbind() {
    BagGiftAdapter.GiftViewHolder target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llGift = null;
    target.ivGift = null;
    target.ivTag = null;
    target.tvGiftName = null;
    target.tvGiftCoin = null;
    target.tvBagGiftCount = null;
  }
}
