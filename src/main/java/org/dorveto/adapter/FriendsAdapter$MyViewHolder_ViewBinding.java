/*
 * Connects one friend row's views to a FriendsAdapter.MyViewHolder and sends taps on the smile and
 * add-to-friends icons to onSmileAction and onAddToFriends. The constructor finds each view in
 * source by id with a type check and assigns it to the holder's fields. unbind clears those
 * fields, detaches both listeners and may run only once.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class FriendsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FriendsAdapter.MyViewHolder target;

  /**
   * Both clickable views are kept here so that unbind can remove their listeners after nulling the
   * holder's fields.
   */
  private View smileActionView;

  private View addToFriendsView;

  @UiThread
  public FriendsAdapter$MyViewHolder_ViewBinding(final FriendsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mProfileBackground = Utils.findRequiredViewAsType(source, R.id.profile_background_image, "field 'mProfileBackground'", ImageView.class);
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'mProfileImage'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.profile_nickname, "field 'mName'", TextView.class);
    // Found without a cast because the holder declares this field as a plain View.
    target.mAdditionalLayout = Utils.findRequiredView(source, R.id.additional_layout, "field 'mAdditionalLayout'");
    view = Utils.findRequiredView(source, R.id.smile_to_user, "field 'mSmileAction' and method 'onSmileAction'");
    target.mSmileAction = Utils.castView(view, R.id.smile_to_user, "field 'mSmileAction'", ImageView.class);
    smileActionView = view;
    // The debouncing listener delivers a rapid double tap on the smile icon to onSmileAction only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSmileAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_to_friends, "field 'mAddToFriends' and method 'onAddToFriends'");
    target.mAddToFriends = Utils.castView(view, R.id.add_to_friends, "field 'mAddToFriends'", ImageView.class);
    addToFriendsView = view;
    // The add-to-friends icon gets the same debounced wiring, which leads to onAddToFriends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToFriends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsAdapter.MyViewHolder target = this.target;
    // A second unbind throws here. The target reference is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileBackground = null;
    target.mProfileImage = null;
    target.mName = null;
    target.mAdditionalLayout = null;
    target.mSmileAction = null;
    target.mAddToFriends = null;

    smileActionView.setOnClickListener(null);
    smileActionView = null;
    addToFriendsView.setOnClickListener(null);
    addToFriendsView = null;
  }
}
