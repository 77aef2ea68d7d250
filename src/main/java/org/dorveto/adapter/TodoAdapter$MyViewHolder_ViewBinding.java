package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class TodoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TodoAdapter.MyViewHolder target;

  private View view2131820870;

  @UiThread
  public TodoAdapter$MyViewHolder_ViewBinding(final TodoAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.text, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_action, "method 'onRemove'");
    view2131820870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemove();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoAdapter.MyViewHolder target = this.target;
    // unbind works only once, because a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    view2131820870.setOnClickListener(null);
    view2131820870 = null;
  }
}
