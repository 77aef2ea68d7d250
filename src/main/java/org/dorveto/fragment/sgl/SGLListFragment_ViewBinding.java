/*
 * Connects SGLListFragment's RecyclerView field to the view with id group_recyclerview in the
 * inflated layout, and nulls it on unbind.
 */
package org.dorveto.fragment.sgl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class SGLListFragment_ViewBinding implements Unbinder {
  private SGLListFragment target;

  @UiThread
  public SGLListFragment_ViewBinding(SGLListFragment target, View source) {
    this.target = target;

    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SGLListFragment target = this.target;
    // unbind works once: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupsRecyclerView = null;
  }
}
