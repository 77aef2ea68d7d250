/*
 * Binds a HistoryAdapter.MyViewHolder: its two text views go into the holder's fields, and the
 * search button calls onSearchButtonTap through a debouncing listener. The button view is kept so
 * that unbind can remove its listener. unbind clears everything it set and throws if it is called
 * a second time.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class HistoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.MyViewHolder target;

  /**
   * Kept only so that unbind can detach the search button's listener.
   */
  private View view2131820676;

  @UiThread
  public HistoryAdapter$MyViewHolder_ViewBinding(final HistoryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing id or the wrong view type throws at bind time, with the quoted field name in the
    // message.
    target.mText = Utils.findRequiredViewAsType(source, R.id.history_text, "field 'mText'", TextView.class);
    target.mHistoryDate = Utils.findRequiredViewAsType(source, R.id.history_date, "field 'mHistoryDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchButtonTap'");
    view2131820676 = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap does not report the
    // row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonTap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mHistoryDate = null;

    view2131820676.setOnClickListener(null);
    view2131820676 = null;
  }
}
