/*
 * Connects an EventInfoFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each id inside source. It stores the typed views in the fragment's fields
 * and attaches click handlers that call onOrganizerClick, onShortcutClick, onFBShareClick and
 * onShowOnMapClick. The four clicked views are kept in fields here so unbind can detach their
 * listeners, and a second unbind throws.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventInfoFragment_ViewBinding implements Unbinder {
  private EventInfoFragment target;

  private View view2131820769;

  private View view2131820775;

  private View view2131820776;

  private View view2131820772;

  @UiThread
  public EventInfoFragment_ViewBinding(final EventInfoFragment target, View source) {
    this.target = target;

    View view;
    // The organizer view is both a field and a click target, so it is fetched once as a plain
    // View, then cast and also given a listener; a missing id throws with the quoted text in its
    // message.
    view = Utils.findRequiredView(source, R.id.organizer_info, "field 'mOrganizerInfo' and method 'onOrganizerClick'");
    target.mOrganizerInfo = Utils.castView(view, R.id.organizer_info, "field 'mOrganizerInfo'", TextView.class);
    view2131820769 = view;
    // Clicks pass through the library's debouncing listener, which filters rapid repeat clicks
    // before doClick forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrganizerClick();
      }
    });
    target.mEventTime = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'mEventTime'", TextView.class);
    target.mEventPlace = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'mEventPlace'", TextView.class);
    target.mPresence = Utils.findRequiredViewAsType(source, R.id.presence_radiogroup, "field 'mPresence'", RadioGroup.class);
    target.mMoreInfo = Utils.findRequiredViewAsType(source, R.id.more_info, "field 'mMoreInfo'", TextView.class);
    // The next three views only need click handlers, so no field on the fragment receives them.
    view = Utils.findRequiredView(source, R.id.event_shortcut, "method 'onShortcutClick'");
    view2131820775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShortcutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_share, "method 'onFBShareClick'");
    view2131820776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFBShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_on_map, "method 'onShowOnMapClick'");
    view2131820772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOnMapClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind reach the throw above.
    this.target = null;

    target.mOrganizerInfo = null;
    target.mEventTime = null;
    target.mEventPlace = null;
    target.mPresence = null;
    target.mMoreInfo = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the fragment.
    view2131820769.setOnClickListener(null);
    view2131820769 = null;
    view2131820775.setOnClickListener(null);
    view2131820775 = null;
    view2131820776.setOnClickListener(null);
    view2131820776 = null;
    view2131820772.setOnClickListener(null);
    view2131820772 = null;
  }
}
