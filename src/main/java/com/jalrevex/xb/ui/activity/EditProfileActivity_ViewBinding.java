/*
 * Binds the profile-editing screen's rows, tip labels, submit button and image grid to the
 * activity's fields, and routes their clicks to one handler. The constructor searches source for
 * each id. Views that are both stored and clickable are fetched once with findRequiredView and
 * typed with castView, plain fields use findRequiredViewAsType, and the cover label is wired for
 * clicks only. Each clickable view is also kept here so unbind, which may run once, can clear
 * every field it set and detach all eleven listeners.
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

import com.jalrevex.xb.R;
import com.lzy.widget.ExpandGridView;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, which is how a repeat unbind is detected.
   */
  private EditProfileActivity target;

  /**
   * These eleven view fields exist only so unbind can remove the click listener set on each; they
   * mirror the click bindings made in the constructor.
   */
  private View ivProfilePortraitView;

  private View llNickView;

  private View llBirthdayView;

  private View llCityView;

  private View llProfileSignatureView;

  private View llProfileGreetView;

  private View llProfilePhoneView;

  private View llProfileWechatView;

  private View llProfileVideoView;

  private View submitProfileView;

  /**
   * The cover label has no activity field, so this reference is the only handle on it for
   * unbinding.
   */
  private View tvProfileCoverView;

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // The decor view spans the whole window's hierarchy, so the lookups see every view the
    // activity has inflated.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written; the first missing or mistyped view throws and leaves the
   * rest unbound.
   */
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException carrying this description, which names both the
    // field and the handler that needed it.
    view = Utils.findRequiredView(source, R.id.ivProfilePortrait, "field 'ivProfilePortrait' and method 'onClick'");
    // castView throws if the found view is not an ImageView, rather than letting a wrong type
    // reach the activity.
    target.ivProfilePortrait = Utils.castView(view, R.id.ivProfilePortrait, "field 'ivProfilePortrait'", ImageView.class);
    ivProfilePortraitView = view;
    // All eleven listeners forward to the same target.onClick, passing the tapped view, and the
    // shared debouncing flag drops a second tap on any debounced view until its reset runs on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llNick, "field 'llNick' and method 'onClick'");
    target.llNick = Utils.castView(view, R.id.llNick, "field 'llNick'", LinearLayout.class);
    llNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Tip labels are display-only: they are fetched as TextView with no listener.
    target.tvNickTip = Utils.findRequiredViewAsType(source, R.id.tvNickTip, "field 'tvNickTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBirthday, "field 'llBirthday' and method 'onClick'");
    target.llBirthday = Utils.castView(view, R.id.llBirthday, "field 'llBirthday'", LinearLayout.class);
    llBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBirthdayTip = Utils.findRequiredViewAsType(source, R.id.tvBirthdayTip, "field 'tvBirthdayTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llCity, "field 'llCity' and method 'onClick'");
    target.llCity = Utils.castView(view, R.id.llCity, "field 'llCity'", LinearLayout.class);
    llCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCityTip = Utils.findRequiredViewAsType(source, R.id.tvCityTip, "field 'tvCityTip'", TextView.class);
    // Field and id both keep the spelling tvProfileSinature; renaming only one side breaks the
    // lookup or the assignment.
    target.tvProfileSinature = Utils.findRequiredViewAsType(source, R.id.tvProfileSinature, "field 'tvProfileSinature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfileSignature, "field 'llProfileSignature' and method 'onClick'");
    target.llProfileSignature = Utils.castView(view, R.id.llProfileSignature, "field 'llProfileSignature'", LinearLayout.class);
    llProfileSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProfileGreet = Utils.findRequiredViewAsType(source, R.id.tvProfileGreet, "field 'tvProfileGreet'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfileGreet, "field 'llProfileGreet' and method 'onClick'");
    target.llProfileGreet = Utils.castView(view, R.id.llProfileGreet, "field 'llProfileGreet'", LinearLayout.class);
    llProfileGreetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProfilePhone = Utils.findRequiredViewAsType(source, R.id.tvProfilePhone, "field 'tvProfilePhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfilePhone, "field 'llProfilePhone' and method 'onClick'");
    target.llProfilePhone = Utils.castView(view, R.id.llProfilePhone, "field 'llProfilePhone'", LinearLayout.class);
    llProfilePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProfileWechat = Utils.findRequiredViewAsType(source, R.id.tvProfileWechat, "field 'tvProfileWechat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfileWechat, "field 'llProfileWechat' and method 'onClick'");
    target.llProfileWechat = Utils.castView(view, R.id.llProfileWechat, "field 'llProfileWechat'", LinearLayout.class);
    llProfileWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProfileVideo = Utils.findRequiredViewAsType(source, R.id.tvProfileVideo, "field 'tvProfileVideo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llProfileVideo, "field 'llProfileVideo' and method 'onClick'");
    target.llProfileVideo = Utils.castView(view, R.id.llProfileVideo, "field 'llProfileVideo'", LinearLayout.class);
    llProfileVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit button goes through the same onClick as the rows, so it is told apart only by the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.submitProfile, "field 'submitProfile' and method 'onClick'");
    target.submitProfile = Utils.castView(view, R.id.submitProfile, "field 'submitProfile'", Button.class);
    submitProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhoneTip = Utils.findRequiredViewAsType(source, R.id.tvPhoneTip, "field 'tvPhoneTip'", TextView.class);
    target.tvWechatTip = Utils.findRequiredViewAsType(source, R.id.tvWechatTip, "field 'tvWechatTip'", TextView.class);
    target.tvSignatureTip = Utils.findRequiredViewAsType(source, R.id.tvSignatureTip, "field 'tvSignatureTip'", TextView.class);
    target.tvGreetTip = Utils.findRequiredViewAsType(source, R.id.tvGreetTip, "field 'tvGreetTip'", TextView.class);
    target.tvVideoTip = Utils.findRequiredViewAsType(source, R.id.tvVideoTip, "field 'tvVideoTip'", TextView.class);
    // The image grid is bound as an ExpandGridView and gets no click listener here.
    target.gvUserImages = Utils.findRequiredViewAsType(source, R.id.gvUserImages, "field 'gvUserImages'", ExpandGridView.class);
    // Click-only binding: the description names just the handler, and the target gets no field for
    // this view.
    view = Utils.findRequiredView(source, R.id.tvProfileCover, "method 'onClick'");
    tvProfileCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // Fails fast on a second unbind instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind hit the check above.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added there needs a matching
    // line here.
    target.ivProfilePortrait = null;
    target.llNick = null;
    target.tvNickTip = null;
    target.llBirthday = null;
    target.tvBirthdayTip = null;
    target.llCity = null;
    target.tvCityTip = null;
    target.tvProfileSinature = null;
    target.llProfileSignature = null;
    target.tvProfileGreet = null;
    target.llProfileGreet = null;
    target.tvProfilePhone = null;
    target.llProfilePhone = null;
    target.tvProfileWechat = null;
    target.llProfileWechat = null;
    target.tvProfileVideo = null;
    target.llProfileVideo = null;
    target.submitProfile = null;
    target.tvPhoneTip = null;
    target.tvWechatTip = null;
    target.tvSignatureTip = null;
    target.tvGreetTip = null;
    target.tvVideoTip = null;
    target.gvUserImages = null;

    // Listeners are removed before the references are dropped, since each anonymous listener holds
    // the target activity.
    ivProfilePortraitView.setOnClickListener(null);
    ivProfilePortraitView = null;
    llNickView.setOnClickListener(null);
    llNickView = null;
    llBirthdayView.setOnClickListener(null);
    llBirthdayView = null;
    llCityView.setOnClickListener(null);
    llCityView = null;
    llProfileSignatureView.setOnClickListener(null);
    llProfileSignatureView = null;
    llProfileGreetView.setOnClickListener(null);
    llProfileGreetView = null;
    llProfilePhoneView.setOnClickListener(null);
    llProfilePhoneView = null;
    llProfileWechatView.setOnClickListener(null);
    llProfileWechatView = null;
    llProfileVideoView.setOnClickListener(null);
    llProfileVideoView = null;
    submitProfileView.setOnClickListener(null);
    submitProfileView = null;
    tvProfileCoverView.setOnClickListener(null);
    tvProfileCoverView = null;
  }
}
