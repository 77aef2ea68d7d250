/*
 * Connects a PlacesListAdapter row holder to its three TextViews. The constructor finds each view
 * by id in the row and stores it on the holder, and findRequiredViewAsType throws if a view is
 * missing or has another type. unbind clears the holder's fields and may run once: a second call
 * finds target null and throws IllegalStateException.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class PlacesListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PlacesListAdapter.MyViewHolder target;

  @UiThread
  public PlacesListAdapter$MyViewHolder_ViewBinding(PlacesListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mPlaceName = Utils.findRequiredViewAsType(source, R.id.place_name, "field 'mPlaceName'", TextView.class);
    target.mSGLsCount = Utils.findRequiredViewAsType(source, R.id.sgl_count, "field 'mSGLsCount'", TextView.class);
    target.mRegionName = Utils.findRequiredViewAsType(source, R.id.region_name, "field 'mRegionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaceName = null;
    target.mSGLsCount = null;
    target.mRegionName = null;
  }
}
