/*
 * Wires a NotificationAdapter.MyViewHolder to the views of its row. The constructor fills the
 * avatar, message, date, mark-read and check box fields from the row, and sends clicks on the
 * mark-read image to onMarkReadClick through a debouncing listener. Only that image gets a click
 * listener here, so it is the one view kept for unbind to detach. unbind then clears all five
 * fields.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class NotificationAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private NotificationAdapter.MyViewHolder target;

  private View markReadView;

  @UiThread
  public NotificationAdapter$MyViewHolder_ViewBinding(final NotificationAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent or the view is of another type; the string names the
    // field for that error.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", TextView.class);
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mark_read, "field 'mMarkReadImage' and method 'onMarkReadClick'");
    target.mMarkReadImage = Utils.castView(view, R.id.mark_read, "field 'mMarkReadImage'", ImageView.class);
    markReadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkReadClick();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.MyViewHolder target = this.target;
    // Throws on a second unbind rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mMessageText = null;
    target.mDateText = null;
    target.mMarkReadImage = null;
    target.checkBox = null;

    // Detaching the listener stops a later tap from calling onMarkReadClick on the released
    // holder.
    markReadView.setOnClickListener(null);
    markReadView = null;
  }
}
