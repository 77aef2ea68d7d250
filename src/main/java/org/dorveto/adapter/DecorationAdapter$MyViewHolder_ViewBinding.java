/*
 * Binds the single badge image of a badge row to DecorationAdapter.MyViewHolder. The lookup throws
 * if the view is missing or has another type. unbind() clears the field and throws if called
 * twice.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class DecorationAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DecorationAdapter.MyViewHolder target;

  @UiThread
  public DecorationAdapter$MyViewHolder_ViewBinding(DecorationAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mBadgeImage = Utils.findRequiredViewAsType(source, R.id.badge_image, "field 'mBadgeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecorationAdapter.MyViewHolder target = this.target;
    // A second unbind() call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBadgeImage = null;
  }
}
