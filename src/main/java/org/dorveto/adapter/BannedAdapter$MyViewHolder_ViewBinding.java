/*
 * Wires a BannedAdapter row holder to its views. The constructor looks up each required view in
 * the row, casts it to the field's type and stores it on the holder, then routes ban button clicks
 * to the holder's onBanButtonClick through a debouncing listener. unbind reverses this by clearing
 * the fields and the listener, and it may run only once per binding.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class BannedAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BannedAdapter.MyViewHolder target;

  /**
   * Kept here so unbind can still detach the click listener after it has cleared the holder's own
   * field.
   */
  private View banButtonView;

  @UiThread
  public BannedAdapter$MyViewHolder_ViewBinding(final BannedAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mSGLName = Utils.findRequiredViewAsType(source, R.id.sgl_name, "field 'mSGLName'", TextView.class);
    target.mSGLDistance = Utils.findRequiredViewAsType(source, R.id.sgl_distance, "field 'mSGLDistance'", TextView.class);
    target.mSGLLastActive = Utils.findRequiredViewAsType(source, R.id.sgl_last_active, "field 'mSGLLastActive'", TextView.class);
    // findRequiredView fails with this description if the id is absent from the row view, so the
    // layout must contain ban_button.
    view = Utils.findRequiredView(source, R.id.ban_button, "field 'banButton' and method 'onBanButtonClick'");
    target.banButton = Utils.castView(view, R.id.ban_button, "field 'banButton'", Button.class);
    banButtonView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable has run, so a
    // rapid double tap yields one doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBanButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BannedAdapter.MyViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mSGLName = null;
    target.mSGLDistance = null;
    target.mSGLLastActive = null;
    target.banButton = null;

    banButtonView.setOnClickListener(null);
    banButtonView = null;
  }
}
