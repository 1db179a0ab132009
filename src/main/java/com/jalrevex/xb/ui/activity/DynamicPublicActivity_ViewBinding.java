/*
 * Connects a publishing screen's views to its fields and click handler. The constructor looks up
 * each required view inside source and stores it in the target's package-visible fields. It then
 * gives five clickable rows a debouncing listener that forwards to target.onClick. Those five
 * views are kept in this object only so unbind can remove their listeners, and unbind clears every
 * field it set and may run only once.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.view.DynamicPublicImageView;
import com.jalrevex.xb.ui.view.DynamicPublicVideoView;

public class DynamicPublicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; nulling it marks the binding as spent.
   */
  private DynamicPublicActivity target;

  /**
   * Held only so unbind can detach the click listener; the activity has no field for this row.
   */
  private View llDynamicLabelView;

  private View llInputTitleView;

  private View llVideoView;

  private View llImageView;

  private View llTextView;

  public DynamicPublicActivity_ViewBinding(DynamicPublicActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's inflated layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public DynamicPublicActivity_ViewBinding(final DynamicPublicActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is absent from
    // source or the view has another type, so a layout change surfaces at bind time rather than as
    // a later null.
    target.nbDynamic = Utils.findRequiredViewAsType(source, R.id.nb_dynamic, "field 'nbDynamic'", NavigationBar.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tv_image, "field 'tvImage'", TextView.class);
    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.tvLabelName = Utils.findRequiredViewAsType(source, R.id.tv_label_name, "field 'tvLabelName'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.llInputText = Utils.findRequiredViewAsType(source, R.id.ll_input_text, "field 'llInputText'", LinearLayout.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.dpivAddImage = Utils.findRequiredViewAsType(source, R.id.dpiv_add_image, "field 'dpivAddImage'", DynamicPublicImageView.class);
    target.dpvvAddVideo = Utils.findRequiredViewAsType(source, R.id.dpvv_add_video, "field 'dpvvAddVideo'", DynamicPublicVideoView.class);
    // This row and the four after it are looked up only for clicks; they set no field on the
    // target, and the description names just the handler.
    view = Utils.findRequiredView(source, R.id.ll_dynamic_label, "method 'onClick'");
    llDynamicLabelView = view;
    // The debouncing listener disables itself on a tap and posts its re-enable to the main thread,
    // so a second tap on this or any other debounced view before that runs is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_input_title, "method 'onClick'");
    llInputTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video, "method 'onClick'");
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_image, "method 'onClick'");
    llImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_text, "method 'onClick'");
    llTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicPublicActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbDynamic = null;
    target.ivVideo = null;
    target.tvVideo = null;
    target.ivImage = null;
    target.tvImage = null;
    target.ivText = null;
    target.tvText = null;
    target.tvLabelName = null;
    target.etTitle = null;
    target.llInputText = null;
    target.llLocation = null;
    target.tvLocation = null;
    target.etText = null;
    target.dpivAddImage = null;
    target.dpvvAddVideo = null;

    // Removing the listeners breaks the link from these views back to the activity held by each
    // anonymous listener.
    llDynamicLabelView.setOnClickListener(null);
    llDynamicLabelView = null;
    llInputTitleView.setOnClickListener(null);
    llInputTitleView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
    llImageView.setOnClickListener(null);
    llImageView = null;
    llTextView.setOnClickListener(null);
    llTextView = null;
  }
}
