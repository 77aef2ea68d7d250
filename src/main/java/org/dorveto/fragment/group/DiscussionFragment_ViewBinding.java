/*
 * Binds the discussion screen's title, checkbox, list, input and bottom row into the fragment, and
 * connects the notification checkbox and the add-post control to its handlers, removing both again
 * on unbind. The add-post view is looked up only for its click handler and is never stored in the
 * fragment.
 */
package org.dorveto.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class DiscussionFragment_ViewBinding implements Unbinder {
  private DiscussionFragment target;

  private View notificationCheckboxView;

  private View addPostView;

  @UiThread
  public DiscussionFragment_ViewBinding(final DiscussionFragment target, View source) {
    this.target = target;

    View view;
    target.mDiscussTitle = Utils.findRequiredViewAsType(source, R.id.discuss_name, "field 'mDiscussTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.discuss_response_notification, "field 'mNotificationCheckbox' and method 'onNotificationChange'");
    target.mNotificationCheckbox = Utils.castView(view, R.id.discuss_response_notification, "field 'mNotificationCheckbox'", CheckBox.class);
    notificationCheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onNotificationChange();
      }
    });
    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.discuss_recycler_view, "field 'mGroupsRecyclerView'", RecyclerView.class);
    target.mInputText = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputText'", EditText.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    // The lookup is required even though no field receives the view, so a layout without this id
    // fails here.
    view = Utils.findRequiredView(source, R.id.add_post, "method 'onPostAdded'");
    addPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostAdded();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscussionFragment target = this.target;
    // A second unbind call fails here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscussTitle = null;
    target.mNotificationCheckbox = null;
    target.mGroupsRecyclerView = null;
    target.mInputText = null;
    target.mBottomLayout = null;

    ((CompoundButton) notificationCheckboxView).setOnCheckedChangeListener(null);
    notificationCheckboxView = null;
    addPostView.setOnClickListener(null);
    addPostView = null;
  }
}
