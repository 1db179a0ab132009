/*
 * Binds MultiRoomGiftContainerFragment's vpGift to the ViewPager with id vp_gift_container,
 * throwing if it is absent or of another class. unbind nulls the field once and throws on a repeat
 * call.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class MultiRoomGiftContainerFragment_ViewBinding implements Unbinder {
  private MultiRoomGiftContainerFragment target;

  public MultiRoomGiftContainerFragment_ViewBinding(MultiRoomGiftContainerFragment target,
      View source) {
    this.target = target;

    target.vpGift = Utils.findRequiredViewAsType(source, R.id.vp_gift_container, "field 'vpGift'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MultiRoomGiftContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGift = null;
  }
}
