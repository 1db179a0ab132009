/*
 * Binds the user dynamics screen's container and publish button to its fields, and routes
 * publish-button taps through a debouncing listener to target.onClick. unbind clears both fields
 * and the listener, and throws if called twice.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class DynamicUserActivity_ViewBinding implements Unbinder {
  private DynamicUserActivity target;

  private View ivDynamicPublicView;

  public DynamicUserActivity_ViewBinding(DynamicUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DynamicUserActivity_ViewBinding(final DynamicUserActivity target, View source) {
    this.target = target;

    View view;
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_dynamic_public, "field 'ivDynamicPublic' and method 'onClick'");
    target.ivDynamicPublic = Utils.castView(view, R.id.iv_dynamic_public, "field 'ivDynamicPublic'", ImageView.class);
    // Kept separately so unbind can still detach the listener after the target's field is cleared.
    ivDynamicPublicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContainer = null;
    target.ivDynamicPublic = null;

    ivDynamicPublicView.setOnClickListener(null);
    ivDynamicPublicView = null;
  }
}
