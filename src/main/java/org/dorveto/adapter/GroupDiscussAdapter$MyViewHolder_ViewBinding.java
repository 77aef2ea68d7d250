/*
 * Connects a GroupDiscussAdapter.MyViewHolder to its row layout. The constructor looks up six
 * required child views by id and stores them in the holder's fields. It then wires the edit and
 * delete buttons to the holder's onEditComment and onDeleteComment through debouncing click
 * listeners. The two button views are kept in fields so that unbind can detach their listeners
 * later. unbind clears the holder's fields and listeners, and a second call on the same binding
 * throws.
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

public class GroupDiscussAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private GroupDiscussAdapter.MyViewHolder target;

  private View view2131821128;

  private View view2131821129;

  @UiThread
  public GroupDiscussAdapter$MyViewHolder_ViewBinding(final GroupDiscussAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the quoted field name in the message, when the id is absent from
    // source or the view has the wrong type. A layout that drops any of these ids therefore fails
    // when the holder is created.
    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.create_date, "field 'mCreateDate'", TextView.class);
    target.mEditedAt = Utils.findRequiredViewAsType(source, R.id.edit_date, "field 'mEditedAt'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickname'", TextView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentText'", TextView.class);
    target.mEditLayout = Utils.findRequiredView(source, R.id.edit_layout, "field 'mEditLayout'");
    view = Utils.findRequiredView(source, R.id.edit_comment, "method 'onEditComment'");
    view2131821128 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // call onEditComment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_comment, "method 'onDeleteComment'");
    view2131821129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupDiscussAdapter.MyViewHolder target = this.target;
    // The check runs before anything is cleared, so a second call fails here instead of
    // dereferencing fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateDate = null;
    target.mEditedAt = null;
    target.mNickname = null;
    target.mUserAvatar = null;
    target.mContentText = null;
    target.mEditLayout = null;

    // Removing the listeners releases the anonymous listeners, which hold a reference to the
    // target holder.
    view2131821128.setOnClickListener(null);
    view2131821128 = null;
    view2131821129.setOnClickListener(null);
    view2131821129 = null;
  }
}
