/*
 * Fills a ChatAdapter row holder's avatar, comment text and date fields from the row view by id
 * and type. unbind clears them again and may be called only once.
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

public class ChatAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.MyViewHolder target;

  @UiThread
  public ChatAdapter$MyViewHolder_ViewBinding(ChatAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with its field description if the view is missing or of another type, so
    // both chat row layouts must contain all three ids.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserComment = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mUserComment'", TextView.class);
    target.mCommentDate = Utils.findRequiredViewAsType(source, R.id.comment_date, "field 'mCommentDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.MyViewHolder target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUserComment = null;
    target.mCommentDate = null;
  }
}
