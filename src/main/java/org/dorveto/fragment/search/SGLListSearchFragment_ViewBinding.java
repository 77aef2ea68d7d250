/*
 * Binds the list fragment's two views from the inflated layout and clears them again on unbind.
 * The constructor must run on the UI thread, and each lookup fails if its id is missing from the
 * layout.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class SGLListSearchFragment_ViewBinding implements Unbinder {
  private SGLListSearchFragment target;

  @UiThread
  public SGLListSearchFragment_ViewBinding(SGLListSearchFragment target, View source) {
    this.target = target;

    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SGLListSearchFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupsRecyclerView = null;
    target.mSearchView = null;
  }
}
