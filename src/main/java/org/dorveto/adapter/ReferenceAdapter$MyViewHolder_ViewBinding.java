/*
 * Wires the row views of a ReferenceAdapter.MyViewHolder to its fields and clears them again. The
 * constructor looks up each view in the inflated row by resource id and assigns it to the matching
 * holder field, and fails if a required view is absent or of the wrong type. unbind nulls those
 * same fields and may succeed only once per binding object.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ReferenceAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields are filled. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private ReferenceAdapter.MyViewHolder target;

  @UiThread
  public ReferenceAdapter$MyViewHolder_ViewBinding(ReferenceAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field in the description string, so a missing view in the row layout
    // raises an error that names that field. The class argument checks the view's type before it
    // is assigned.
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'mUserImage'", ImageView.class);
    target.mOpinionType = Utils.findRequiredViewAsType(source, R.id.opinion_type_text, "field 'mOpinionType'", TextView.class);
    target.mOpinionDate = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mOpinionDate'", TextView.class);
    target.mOpinionNick = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mOpinionNick'", TextView.class);
    target.mReferenceText = Utils.findRequiredViewAsType(source, R.id.reference_text, "field 'mReferenceText'", TextView.class);
    target.mReferenceEditTimeText = Utils.findRequiredViewAsType(source, R.id.edit_time_text, "field 'mReferenceEditTimeText'", TextView.class);
    target.mVoucheImage = Utils.findRequiredViewAsType(source, R.id.vouche_image, "field 'mVoucheImage'", ImageView.class);
    target.mEditReference = Utils.findRequiredViewAsType(source, R.id.edit_action, "field 'mEditReference'", ImageView.class);
    // The response container is kept as a plain View, so no type is checked. The adapter only
    // shows or hides it.
    target.mResponseLayout = Utils.findRequiredView(source, R.id.response_layout, "field 'mResponseLayout'");
    target.mUserRepsonseImage = Utils.findRequiredViewAsType(source, R.id.user_response_d_img, "field 'mUserRepsonseImage'", ImageView.class);
    target.mOpinionRepsonseType = Utils.findRequiredViewAsType(source, R.id.opinion_type__response_text, "field 'mOpinionRepsonseType'", TextView.class);
    target.mOpinionRepsonseDate = Utils.findRequiredViewAsType(source, R.id.date_response_text, "field 'mOpinionRepsonseDate'", TextView.class);
    target.mOpinionRepsonseNick = Utils.findRequiredViewAsType(source, R.id.nick_response_name, "field 'mOpinionRepsonseNick'", TextView.class);
    target.mReferenceRepsonseText = Utils.findRequiredViewAsType(source, R.id.reference_response_text, "field 'mReferenceRepsonseText'", TextView.class);
    target.mReferenceEditResposeTimeText = Utils.findRequiredViewAsType(source, R.id.edit_response_time_text, "field 'mReferenceEditResposeTimeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferenceAdapter.MyViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the row views be released while the holder object itself may
    // still be referenced.
    target.mUserImage = null;
    target.mOpinionType = null;
    target.mOpinionDate = null;
    target.mOpinionNick = null;
    target.mReferenceText = null;
    target.mReferenceEditTimeText = null;
    target.mVoucheImage = null;
    target.mEditReference = null;
    target.mResponseLayout = null;
    target.mUserRepsonseImage = null;
    target.mOpinionRepsonseType = null;
    target.mOpinionRepsonseDate = null;
    target.mOpinionRepsonseNick = null;
    target.mReferenceRepsonseText = null;
    target.mReferenceEditResposeTimeText = null;
  }
}
