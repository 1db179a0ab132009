/*
 * Binds the rl_container RelativeLayout into HostRecordListActivity.rlContaner with ButterKnife
 * and clears it again on unbind; calling unbind a second time throws.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;

public class HostRecordListActivity_ViewBinding implements Unbinder {
  private HostRecordListActivity target;

  @UiThread
  public HostRecordListActivity_ViewBinding(HostRecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HostRecordListActivity_ViewBinding(HostRecordListActivity target, View source) {
    this.target = target;

    // Fails if the layout has no rl_container or it is not a RelativeLayout.
    target.rlContaner = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContaner'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HostRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContaner = null;
  }
}
