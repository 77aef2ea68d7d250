/*
 * Finds the participants RecyclerView in source and stores it in the fragment, throwing if the id
 * is missing; unbind clears that field and throws if called a second time.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventParticipantsFragment_ViewBinding implements Unbinder {
  private EventParticipantsFragment target;

  @UiThread
  public EventParticipantsFragment_ViewBinding(EventParticipantsFragment target, View source) {
    this.target = target;

    target.mParticipantsRecyclerView = Utils.findRequiredViewAsType(source, R.id.participants_list, "field 'mParticipantsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventParticipantsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind reaches the throw above.
    this.target = null;

    target.mParticipantsRecyclerView = null;
  }
}
