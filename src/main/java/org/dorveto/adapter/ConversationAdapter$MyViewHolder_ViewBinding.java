/*
 * Binds the five views of a conversation row to a ConversationAdapter.MyViewHolder. The
 * constructor looks each view up by ID in the row and stores it in the holder. unbind() clears
 * those fields and can run only once per binding.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ConversationAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ConversationAdapter.MyViewHolder target;

  @UiThread
  public ConversationAdapter$MyViewHolder_ViewBinding(ConversationAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that ID, or if the view has another type. The
    // quoted field name only appears in that error message.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mSGLName = Utils.findRequiredViewAsType(source, R.id.sgl_name, "field 'mSGLName'", TextView.class);
    target.mLastMessage = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'mLastMessage'", TextView.class);
    target.mLastMessageDate = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'mLastMessageDate'", TextView.class);
    target.mOnlineImage = Utils.findRequiredViewAsType(source, R.id.online_status, "field 'mOnlineImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationAdapter.MyViewHolder target = this.target;
    // A second unbind() call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the holder's fields are cleared, so the binding no longer
    // points at the holder once unbind() returns.
    this.target = null;

    target.mUserAvatar = null;
    target.mSGLName = null;
    target.mLastMessage = null;
    target.mLastMessageDate = null;
    target.mOnlineImage = null;
  }
}
