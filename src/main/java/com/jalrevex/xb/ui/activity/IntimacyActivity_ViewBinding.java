/*
 * Finds IntimacyActivity's container and navigation bar by id in the source view and assigns them
 * to the activity's fields; unbind sets them back to null. Binding throws, naming the field, if
 * either id is missing, and unbind throws if called a second time.
 */
package com.jalrevex.xb.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;

public class IntimacyActivity_ViewBinding implements Unbinder {
  private IntimacyActivity target;

  @UiThread
  public IntimacyActivity_ViewBinding(IntimacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntimacyActivity_ViewBinding(IntimacyActivity target, View source) {
    this.target = target;

    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", FrameLayout.class);
    target.nbIntimacy = Utils.findRequiredViewAsType(source, R.id.nbIntimacy, "field 'nbIntimacy'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntimacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContainer = null;
    target.nbIntimacy = null;
  }
}
