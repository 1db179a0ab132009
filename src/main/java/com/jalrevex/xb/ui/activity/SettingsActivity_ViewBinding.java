/*
 * Binds the settings screen's views to SettingsActivity fields and sends clicks on four views to
 * the activity's single onClick. The constructor does every lookup at once. unbind then clears the
 * fields and the listeners. It must run after binding and only once, because a second call finds
 * target null and throws.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * These view references are kept only so unbind can detach their listeners. tvAgreement and
   * ll_logoff get no activity field, only a click binding.
   */
  private View llExitView;

  private View btnSendNofificationView;

  private View tvAgreementView;

  private View llLogoffView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Using the window's decor view as the root means the ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException, with this description string, when the id is
    // missing or the view has another type, so a layout change fails at bind time.
    target.nbSettings = Utils.findRequiredViewAsType(source, R.id.nbSettings, "field 'nbSettings'", NavigationBar.class);
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.ivSettings, "field 'ivSettings'", ImageView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llExit, "field 'llExit' and method 'onClick'");
    target.llExit = Utils.castView(view, R.id.llExit, "field 'llExit'", LinearLayout.class);
    llExitView = view;
    // Each listener passes the clicked view to target.onClick, so the activity tells these four
    // views apart by that argument. The debouncing base drops repeat clicks that arrive before it
    // resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendNofification, "field 'btnSendNofification' and method 'onClick'");
    target.btnSendNofification = Utils.castView(view, R.id.btnSendNofification, "field 'btnSendNofification'", Button.class);
    btnSendNofificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAgreement, "method 'onClick'");
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_logoff, "method 'onClick'");
    llLogoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbSettings = null;
    target.ivSettings = null;
    target.tvSettings = null;
    target.llExit = null;
    target.btnSendNofification = null;

    // Removing the listeners releases the anonymous classes, which captured the activity as
    // target.
    llExitView.setOnClickListener(null);
    llExitView = null;
    btnSendNofificationView.setOnClickListener(null);
    btnSendNofificationView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    llLogoffView.setOnClickListener(null);
    llLogoffView = null;
  }
}
