/*
 * Binds EventCommentsFragment's five view fields under a root view and routes clicks on the
 * add_comment view to onAddComment; unbind clears the fields and that listener, and may run only
 * once.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventCommentsFragment_ViewBinding implements Unbinder {
  private EventCommentsFragment target;

  /**
   * Kept only so unbind can remove the add_comment listener.
   */
  private View view2131820732;

  @UiThread
  public EventCommentsFragment_ViewBinding(final EventCommentsFragment target, View source) {
    this.target = target;

    View view;
    target.mCommentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'mCommentsRecyclerView'", RecyclerView.class);
    target.mCommentInput = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mCommentInput'", EditText.class);
    target.mNoCommentsView = Utils.findRequiredView(source, R.id.no_comments_text, "field 'mNoCommentsView'");
    // One lookup fills mAddCommentButton and gets the click handler; the field is a plain View, so
    // nothing is cast.
    view = Utils.findRequiredView(source, R.id.add_comment, "field 'mAddCommentButton' and method 'onAddComment'");
    target.mAddCommentButton = view;
    view2131820732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddComment();
      }
    });
    target.mInputLAyout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLAyout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventCommentsFragment target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentsRecyclerView = null;
    target.mCommentInput = null;
    target.mNoCommentsView = null;
    target.mAddCommentButton = null;
    target.mInputLAyout = null;

    view2131820732.setOnClickListener(null);
    view2131820732 = null;
  }
}
