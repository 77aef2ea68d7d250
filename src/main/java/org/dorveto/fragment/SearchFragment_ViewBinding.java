/*
 * Sets SearchFragment's results list to the sgl_recyclerview view and clears it in unbind, which
 * may run only once per binding.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView.
    target.mSglView = Utils.findRequiredViewAsType(source, R.id.sgl_recyclerview, "field 'mSglView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSglView = null;
  }
}
