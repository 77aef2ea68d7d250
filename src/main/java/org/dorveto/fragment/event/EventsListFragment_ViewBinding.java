/*
 * Finds the events RecyclerView in source and stores it in the fragment's mGroupsRecyclerView,
 * throwing if the id is missing; unbind clears it and throws on a second call.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventsListFragment_ViewBinding implements Unbinder {
  private EventsListFragment target;

  @UiThread
  public EventsListFragment_ViewBinding(EventsListFragment target, View source) {
    this.target = target;

    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind reaches the throw above.
    this.target = null;

    target.mGroupsRecyclerView = null;
  }
}
