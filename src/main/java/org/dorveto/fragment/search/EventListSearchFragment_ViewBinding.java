/*
 * Connects EventListSearchFragment's two annotated fields to views found in the inflated layout,
 * and nulls them again on unbind. Each lookup requires its view to be present. A second unbind
 * throws, because the first one clears target.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventListSearchFragment_ViewBinding implements Unbinder {
  private EventListSearchFragment target;

  @UiThread
  public EventListSearchFragment_ViewBinding(EventListSearchFragment target, View source) {
    this.target = target;

    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EventListSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind fails at the check above.
    this.target = null;

    target.mGroupsRecyclerView = null;
    target.mSearchView = null;
  }
}
