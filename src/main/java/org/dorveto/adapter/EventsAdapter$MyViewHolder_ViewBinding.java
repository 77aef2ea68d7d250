/*
 * Wires one event row's views into an EventsAdapter.MyViewHolder and sends taps on the join button
 * to its onJoinToEventClick. The constructor finds each view in source by id, checks its type and
 * stores it in the holder's fields. unbind reverses both steps and may run only once.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private EventsAdapter.MyViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same button view that received it.
   */
  private View joinToEventView;

  @UiThread
  public EventsAdapter$MyViewHolder_ViewBinding(final EventsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has the wrong type, so a row layout without one of these ids fails when the holder is
    // created.
    target.mEventImage = Utils.findRequiredViewAsType(source, R.id.group_img, "field 'mEventImage'", ImageView.class);
    target.mEventName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mEventName'", TextView.class);
    target.mEventTime = Utils.findRequiredViewAsType(source, R.id.group_posts, "field 'mEventTime'", TextView.class);
    target.mEventPeopleCount = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'mEventPeopleCount'", TextView.class);
    target.mEventPlace = Utils.findRequiredViewAsType(source, R.id.group_last_active, "field 'mEventPlace'", TextView.class);
    target.mEventDistance = Utils.findRequiredViewAsType(source, R.id.group_distance, "field 'mEventDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_to_event, "field 'mJoinToEvent' and method 'onJoinToEventClick'");
    target.mJoinToEvent = Utils.castView(view, R.id.join_to_event, "field 'mJoinToEvent'", Button.class);
    joinToEventView = view;
    // The debouncing listener delivers a rapid double tap to onJoinToEventClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinToEventClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsAdapter.MyViewHolder target = this.target;
    // A second unbind throws here. The target reference is cleared before the holder's fields, so
    // the cleared state is recorded first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventImage = null;
    target.mEventName = null;
    target.mEventTime = null;
    target.mEventPeopleCount = null;
    target.mEventPlace = null;
    target.mEventDistance = null;
    target.mJoinToEvent = null;

    joinToEventView.setOnClickListener(null);
    joinToEventView = null;
  }
}
