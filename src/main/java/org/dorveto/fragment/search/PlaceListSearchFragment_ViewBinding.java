/*
 * Assigns PlaceListSearchFragment's RecyclerView and search view from its layout, failing if
 * either is missing; unbind clears both fields, and a second unbind throws.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class PlaceListSearchFragment_ViewBinding implements Unbinder {
  private PlaceListSearchFragment target;

  @UiThread
  public PlaceListSearchFragment_ViewBinding(PlaceListSearchFragment target, View source) {
    this.target = target;

    // The RecyclerView is also checked for type; the search view is kept as a plain View.
    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceListSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupsRecyclerView = null;
    target.mSearchView = null;
  }
}
