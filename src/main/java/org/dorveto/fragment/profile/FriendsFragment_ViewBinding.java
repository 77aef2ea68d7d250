/*
 * Binds FriendsFragment's filter field, type radio group, type layout and friends list from a
 * source layout and sends clicks on the type button to onTypeButtonClick. unbind clears those
 * fields and removes the listener, and may run only once.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class FriendsFragment_ViewBinding implements Unbinder {
  private FriendsFragment target;

  private View view2131821201;

  @UiThread
  public FriendsFragment_ViewBinding(final FriendsFragment target, View source) {
    this.target = target;

    View view;
    target.mFilterEditText = Utils.findRequiredViewAsType(source, R.id.filter_edittext, "field 'mFilterEditText'", EditText.class);
    target.mFriendTypeGroup = Utils.findRequiredViewAsType(source, R.id.friend_type_group, "field 'mFriendTypeGroup'", RadioGroup.class);
    target.mFriendTypeLayout = Utils.findRequiredView(source, R.id.friend_type_layout, "field 'mFriendTypeLayout'");
    target.mFriendsRecyclerView = Utils.findRequiredViewAsType(source, R.id.friends_list, "field 'mFriendsRecyclerView'", RecyclerView.class);
    // The type button gets no fragment field; view2131821201 keeps it only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.type_button, "method 'onTypeButtonClick'");
    view2131821201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button before passing it on, throwing
        // IllegalStateException if it is another type.
        target.onTypeButtonClick(Utils.<Button>castParam(p0, "doClick", 0, "onTypeButtonClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterEditText = null;
    target.mFriendTypeGroup = null;
    target.mFriendTypeLayout = null;
    target.mFriendsRecyclerView = null;

    // Removing the listener drops the last path from the view to the fragment captured above.
    view2131821201.setOnClickListener(null);
    view2131821201 = null;
  }
}
