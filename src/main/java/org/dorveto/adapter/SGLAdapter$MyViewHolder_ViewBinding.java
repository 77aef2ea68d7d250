/*
 * Finds each view of a user row by id inside the given root view and stores it in the matching
 * public field of the holder, and unbind later sets the same fields back to null. Both methods run
 * once per holder, binding first and unbinding after. The held target reference is what lets
 * unbind tell whether the fields are still bound.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class SGLAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind, and a null here marks the bindings as
   * cleared.
   */
  private SGLAdapter.MyViewHolder target;

  @UiThread
  public SGLAdapter$MyViewHolder_ViewBinding(SGLAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or the view has another type,
    // and the quoted field name goes into that error.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mSGLName = Utils.findRequiredViewAsType(source, R.id.sgl_name, "field 'mSGLName'", TextView.class);
    target.mSGLDistance = Utils.findRequiredViewAsType(source, R.id.sgl_distance, "field 'mSGLDistance'", TextView.class);
    target.mSGLLastActive = Utils.findRequiredViewAsType(source, R.id.sgl_last_active, "field 'mSGLLastActive'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mVerificationIcon = Utils.findRequiredViewAsType(source, R.id.verification_icon, "field 'mVerificationIcon'", ImageView.class);
    target.mSexIcon = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'mSexIcon'", ImageView.class);
    // Fetched as a plain View, not a typed one, because the adapter only switches its visibility.
    target.mAmbassadorView = Utils.findRequiredView(source, R.id.ambassador_layout, "field 'mAmbassadorView'");
    target.mAmbassadorImage = Utils.findRequiredViewAsType(source, R.id.ambassador_icon, "field 'mAmbassadorImage'", ImageView.class);
    target.mAmbassadorText = Utils.findRequiredViewAsType(source, R.id.ambassador_text, "field 'mAmbassadorText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SGLAdapter.MyViewHolder target = this.target;
    // A second call throws instead of quietly clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row's views be collected even while the holder object
    // lives on.
    target.mUserAvatar = null;
    target.mSGLName = null;
    target.mSGLDistance = null;
    target.mSGLLastActive = null;
    target.mCheckBox = null;
    target.mVerificationIcon = null;
    target.mSexIcon = null;
    target.mAmbassadorView = null;
    target.mAmbassadorImage = null;
    target.mAmbassadorText = null;
  }
}
