/*
 * Connects LangingPageFragment's annotated fields and click handler to the inflated layout. The
 * constructor fills mTodoRecyclerView and sends close-button clicks to onCloseButtonClick. unbind
 * undoes both and can run only once.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class LangingPageFragment_ViewBinding implements Unbinder {
  private LangingPageFragment target;

  /**
   * Keeps the close button so unbind can detach its listener.
   */
  private View view2131820845;

  @UiThread
  public LangingPageFragment_ViewBinding(final LangingPageFragment target, View source) {
    this.target = target;

    View view;
    target.mTodoRecyclerView = Utils.findRequiredViewAsType(source, R.id.todo_list, "field 'mTodoRecyclerView'", RecyclerView.class);
    // A required lookup, so a layout without close_button fails here rather than leaving a null
    // handler.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClick'");
    view2131820845 = view;
    // The debouncing listener drops rapid repeat clicks, so onCloseButtonClick is not fired twice
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LangingPageFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTodoRecyclerView = null;

    view2131820845.setOnClickListener(null);
    view2131820845 = null;
  }
}
