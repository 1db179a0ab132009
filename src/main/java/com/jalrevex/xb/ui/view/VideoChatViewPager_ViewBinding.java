/*
 * Wires a VideoChatViewPager's vpVideoChat field to the ViewPager with id vpVideoChat through
 * ButterKnife, and clears that field on unbind.
 */
package com.jalrevex.xb.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class VideoChatViewPager_ViewBinding implements Unbinder {
  private VideoChatViewPager target;

  public VideoChatViewPager_ViewBinding(VideoChatViewPager target) {
    // Searches the target itself as the view tree.
    this(target, target);
  }

  public VideoChatViewPager_ViewBinding(VideoChatViewPager target, View source) {
    this.target = target;

    target.vpVideoChat = Utils.findRequiredViewAsType(source, R.id.vpVideoChat, "field 'vpVideoChat'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VideoChatViewPager target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpVideoChat = null;
  }
}
