/*
 * Binds MultiRoomBagGiftFragment's rvBagGift to the RecyclerView with that id, throwing if it is
 * absent or of another class. unbind nulls the field and throws if it is called twice.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class MultiRoomBagGiftFragment_ViewBinding implements Unbinder {
  private MultiRoomBagGiftFragment target;

  public MultiRoomBagGiftFragment_ViewBinding(MultiRoomBagGiftFragment target, View source) {
    this.target = target;

    target.rvBagGift = Utils.findRequiredViewAsType(source, R.id.rvBagGift, "field 'rvBagGift'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MultiRoomBagGiftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBagGift = null;
  }
}
