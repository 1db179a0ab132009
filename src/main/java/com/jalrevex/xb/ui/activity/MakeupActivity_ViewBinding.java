/*
 * Binds MakeupActivity's three views by id and routes taps on the back and makeup icons to its
 * onClick through debouncing listeners. The one-argument constructor searches the window's decor
 * view, so the content view must already be set. unbind clears the activity's view fields and both
 * listeners and may run only once; a second call throws IllegalStateException.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.liveroom.view.VideoLiveView;

public class MakeupActivity_ViewBinding implements Unbinder {
  private MakeupActivity target;

  /**
   * These keep the clickable views after the activity's fields are cleared, so unbind can still
   * remove their listeners.
   */
  private View ivBackView;
  private View ivMakeupView;

  @UiThread
  public MakeupActivity_ViewBinding(MakeupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeupActivity_ViewBinding(final MakeupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vlBig = Utils.findRequiredViewAsType(source, R.id.vl_big, "field 'vlBig'", VideoLiveView.class);
    view = Utils.findRequiredView(source, R.id.ivMakeup, "field 'ivMakeup' and method 'onClick'");
    target.ivMakeup = Utils.castView(view, R.id.ivMakeup, "field 'ivMakeup'", ImageView.class);
    ivMakeupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeupActivity target = this.target;
    // target is nulled first, which is what makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.vlBig = null;
    target.ivMakeup = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivMakeupView.setOnClickListener(null);
    ivMakeupView = null;
  }
}
