/*
 * Binds the record screen's three view fields to a VideoRecordActivity and sends clicks on the
 * beauty, back and switch views to its onClick method; unbind undoes both. Views that have only a
 * click handler are not stored on the activity. They are kept here only so unbind can remove their
 * listeners.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevex.xb.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoRecordActivity_ViewBinding implements Unbinder {
  private VideoRecordActivity target;

  private View ivBeautyButtonView;

  private View llBackView;

  private View llSwitchView;

  public VideoRecordActivity_ViewBinding(VideoRecordActivity target) {
    // Searches the whole window from the decor view, so it needs the activity's content view to be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  public VideoRecordActivity_ViewBinding(final VideoRecordActivity target, View source) {
    this.target = target;

    View view;
    target.txVideoView = Utils.findRequiredViewAsType(source, R.id.tx_video_view, "field 'txVideoView'", TXCloudVideoView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", LinearLayout.class);
    // This id is bound only to the method, so the view is checked to exist but is not cast or
    // assigned to the activity.
    view = Utils.findRequiredView(source, R.id.iv_beauty_button, "method 'onClick'");
    ivBeautyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three click views call the same target.onClick, which switches on the view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_switch, "method 'onClick'");
    llSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoRecordActivity target = this.target;
    // The null check makes unbind one-shot: a second call throws instead of clearing the bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txVideoView = null;
    target.llBottom = null;
    target.llBottomBar = null;

    // Removing the listeners drops each view's reference to the activity captured by the anonymous
    // listener.
    ivBeautyButtonView.setOnClickListener(null);
    ivBeautyButtonView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    llSwitchView.setOnClickListener(null);
    llSwitchView = null;
  }
}
