/*
 * Binds a VouchAdapter row holder's two text fields to the row's text1 and text2 views, and sets
 * both to null on unbind.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class VouchAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VouchAdapter.MyViewHolder target;

  @UiThread
  public VouchAdapter$MyViewHolder_ViewBinding(VouchAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mText1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mText1'", TextView.class);
    target.mText2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mText2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VouchAdapter.MyViewHolder target = this.target;
    // unbind may run only once, because after the first call the target is null and any further
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText1 = null;
    target.mText2 = null;
  }
}
