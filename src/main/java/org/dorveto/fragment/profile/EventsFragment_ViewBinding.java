/*
 * Binds the events fragment's list and filter button to the inflated layout and routes filter
 * clicks to onFilterByClick, passing the clicked view as a Button; unbind removes both again. Both
 * ids are required, so a missing view or a wrong class throws during construction, and a second
 * unbind call throws.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  private View filterButtonView;

  @UiThread
  public EventsFragment_ViewBinding(final EventsFragment target, View source) {
    this.target = target;

    View view;
    target.mEventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'mEventsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.filter_button, "method 'onFilterByClick'");
    filterButtonView = view;
    // Debounced, so a rapid double tap opens the filter dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterByClick(Utils.<Button>castParam(p0, "doClick", 0, "onFilterByClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventsRecyclerView = null;

    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
  }
}
