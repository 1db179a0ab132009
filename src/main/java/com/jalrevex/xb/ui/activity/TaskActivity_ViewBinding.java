/*
 * Looks up TaskActivity's views by id in a source view, assigns them to the target's fields, and
 * attaches debounced click listeners that forward to target.onClick. unbind reverses all of this
 * exactly once. The one-argument constructor searches the window's decor view, so it must run
 * after the activity's content view is set. The three clickable views are kept here only so that
 * unbind can remove their listeners.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.ListViewForScrollView;

/**
 * Binds TaskActivity's views and sends clicks on llInvite, llRedPacket and llCircle to its onClick.
 */
public class TaskActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to detect a second call.
   */
  private TaskActivity target;

  private View llInviteView;

  private View llRedPacketView;

  private View llCircleView;

  public TaskActivity_ViewBinding(TaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tvSignMoney = Utils.findRequiredViewAsType(source, R.id.tvSignMoney, "field 'tvSignMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCircle, "field 'llCircle' and method 'onClick'");
    target.llCircle = Utils.castView(view, R.id.llCircle, "field 'llCircle'", LinearLayout.class);
    llCircleView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so rapid taps call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTaskMoney = Utils.findRequiredViewAsType(source, R.id.tvTaskMoney, "field 'tvTaskMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llRedPacket, "field 'llRedPacket' and method 'onClick'");
    target.llRedPacket = Utils.castView(view, R.id.llRedPacket, "field 'llRedPacket'", LinearLayout.class);
    llRedPacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvNew = Utils.findRequiredViewAsType(source, R.id.lvNew, "field 'lvNew'", ListViewForScrollView.class);
    target.lvDay = Utils.findRequiredViewAsType(source, R.id.lvDay, "field 'lvDay'", ListViewForScrollView.class);
    // llInvite has no field on the target; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.llInvite, "method 'onClick'");
    llInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaskActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSignMoney = null;
    target.llCircle = null;
    target.tvTaskMoney = null;
    target.llRedPacket = null;
    target.lvNew = null;
    target.lvDay = null;

    // Clearing the listeners stops these views from holding the activity through the anonymous
    // listeners.
    llCircleView.setOnClickListener(null);
    llCircleView = null;
    llRedPacketView.setOnClickListener(null);
    llRedPacketView = null;
    llInviteView.setOnClickListener(null);
    llInviteView = null;
  }
}
