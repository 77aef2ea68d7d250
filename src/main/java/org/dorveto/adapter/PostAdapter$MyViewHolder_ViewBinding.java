/*
 * Connects a PostAdapter row holder to its three TextViews. The constructor finds each view by id
 * in the row and stores it on the holder, and findRequiredViewAsType throws if a view is missing
 * or has another type. unbind clears those fields and may run only once: a second call finds
 * target null and throws IllegalStateException.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class PostAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PostAdapter.MyViewHolder target;

  @UiThread
  public PostAdapter$MyViewHolder_ViewBinding(PostAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.mPostName = Utils.findRequiredViewAsType(source, R.id.post_name, "field 'mPostName'", TextView.class);
    target.mGroupNameText = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupNameText'", TextView.class);
    target.mTimeAgoText = Utils.findRequiredViewAsType(source, R.id.time_ago, "field 'mTimeAgoText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostName = null;
    target.mGroupNameText = null;
    target.mTimeAgoText = null;
  }
}
