/*
 * Binds the six views of a discussion row, including title, author, place, avatar, post count and
 * last-active date, to DiscussionAdapter.MyViewHolder. Each lookup throws if its view is missing
 * or has the wrong type. unbind() clears every field and throws if called a second time.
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

public class DiscussionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DiscussionAdapter.MyViewHolder target;

  @UiThread
  public DiscussionAdapter$MyViewHolder_ViewBinding(DiscussionAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mDiscussName = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mDiscussName'", TextView.class);
    // The author's name goes into mDiscussUser, found under the sgl_name ID.
    target.mDiscussUser = Utils.findRequiredViewAsType(source, R.id.sgl_name, "field 'mDiscussUser'", TextView.class);
    target.mUserPlace = Utils.findRequiredViewAsType(source, R.id.sgl_place, "field 'mUserPlace'", TextView.class);
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mPostCountText = Utils.findRequiredViewAsType(source, R.id.posts_count_text, "field 'mPostCountText'", TextView.class);
    target.mLastActiveText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mLastActiveText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscussionAdapter.MyViewHolder target = this.target;
    // A null target means unbind() has already run, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscussName = null;
    target.mDiscussUser = null;
    target.mUserPlace = null;
    target.mUserAvatar = null;
    target.mPostCountText = null;
    target.mLastActiveText = null;
  }
}
