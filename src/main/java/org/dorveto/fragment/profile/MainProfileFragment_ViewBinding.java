/*
 * Connects MainProfileFragment's widget fields and click handlers to an inflated view tree. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * fragment. For clickable views it also attaches a debouncing listener that forwards to the
 * matching fragment method. Every view given a listener is kept in a field here, so unbind can
 * detach the listeners after nulling the fragment's view fields. unbind may run once per binding;
 * a second call throws.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainProfileFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MainProfileFragment target;

  /**
   * Each of these fields holds one view that got a click listener, kept only so unbind can remove
   * that listener.
   */
  private View view2131821301;

  private View view2131821302;

  private View view2131821303;

  private View view2131821304;

  private View view2131821305;

  private View view2131821306;

  private View view2131821307;

  private View view2131821308;

  private View view2131821309;

  private View view2131821310;

  /**
   * Must run on the UI thread. Each findRequired call throws if the id is absent from source, and
   * its string names the field or method for that error, so a layout missing any of these ids
   * fails here rather than later with a null field.
   */
  @UiThread
  public MainProfileFragment_ViewBinding(final MainProfileFragment target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener, before it is saved to its own
    // field.
    View view;
    target.mBackgroundProfileImage = Utils.findRequiredViewAsType(source, R.id.background_profile_image, "field 'mBackgroundProfileImage'", ImageView.class);
    // This lookup serves both a field and a click method, so the view is found once, then cast
    // separately and kept for unbind.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'mProfileImage' and method 'onProfileImageClick'");
    target.mProfileImage = Utils.castView(view, R.id.profile_image, "field 'mProfileImage'", ImageView.class);
    view2131821301 = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has posted back, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mMissionTextView = Utils.findRequiredViewAsType(source, R.id.mission_text, "field 'mMissionTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.smile_action, "field 'smileImage' and method 'onSmileAction'");
    target.smileImage = Utils.castView(view, R.id.smile_action, "field 'smileImage'", ImageView.class);
    view2131821302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmileAction();
      }
    });
    // Plain View fields need no cast, so the result of findRequiredView is stored directly.
    target.additionalLayout = Utils.findRequiredView(source, R.id.additional_layout, "field 'additionalLayout'");
    // Kept as a plain View and also wired to onMapClick.
    view = Utils.findRequiredView(source, R.id.image_layout, "field 'mImageLayout' and method 'onMapClick'");
    target.mImageLayout = view;
    view2131821303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.met_ready_action, "field 'metReadyButton' and method 'onMetReadyAction'");
    target.metReadyButton = Utils.castView(view, R.id.met_ready_action, "field 'metReadyButton'", Button.class);
    view2131821304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMetReadyAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_action, "field 'chatButton' and method 'onChatAction'");
    target.chatButton = Utils.castView(view, R.id.chat_action, "field 'chatButton'", Button.class);
    view2131821305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.vouch_action, "field 'vouchButton' and method 'onVouchAction'");
    target.vouchButton = Utils.castView(view, R.id.vouch_action, "field 'vouchButton'", Button.class);
    view2131821306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVouchAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_action, "field 'deleteImage' and method 'onDeleteAction'");
    target.deleteImage = Utils.castView(view, R.id.delete_action, "field 'deleteImage'", ImageView.class);
    view2131821307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_add_action, "field 'editAddImage' and method 'onEditAddImage'");
    target.editAddImage = Utils.castView(view, R.id.edit_add_action, "field 'editAddImage'", ImageView.class);
    view2131821308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAddImage();
      }
    });
    target.mMyLayout = Utils.findRequiredView(source, R.id.my_layout, "field 'mMyLayout'");
    target.actionLayout = Utils.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    // The two logo views are bound only for their click methods; the fragment holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.add_facebook_logo, "method 'onAddFacebookLogo'");
    view2131821309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFacebookLogo();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_twitter_logo, "method 'onAddTwitterLogo'");
    view2131821310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTwitterLogo();
      }
    });
  }

  /**
   * Clears in two passes: first the fragment's view fields, then the listeners on the saved views,
   * so the views' listeners no longer reference the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainProfileFragment target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind fail fast
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundProfileImage = null;
    target.mProfileImage = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mMissionTextView = null;
    target.mNameTextView = null;
    target.smileImage = null;
    target.additionalLayout = null;
    target.mImageLayout = null;
    target.metReadyButton = null;
    target.chatButton = null;
    target.vouchButton = null;
    target.deleteImage = null;
    target.editAddImage = null;
    target.mMyLayout = null;
    target.actionLayout = null;

    // Each listener's anonymous class captures the fragment, so removing it drops the
    // view-to-fragment reference.
    view2131821301.setOnClickListener(null);
    view2131821301 = null;
    view2131821302.setOnClickListener(null);
    view2131821302 = null;
    view2131821303.setOnClickListener(null);
    view2131821303 = null;
    view2131821304.setOnClickListener(null);
    view2131821304 = null;
    view2131821305.setOnClickListener(null);
    view2131821305 = null;
    view2131821306.setOnClickListener(null);
    view2131821306 = null;
    view2131821307.setOnClickListener(null);
    view2131821307 = null;
    view2131821308.setOnClickListener(null);
    view2131821308 = null;
    view2131821309.setOnClickListener(null);
    view2131821309 = null;
    view2131821310.setOnClickListener(null);
    view2131821310 = null;
  }
}
