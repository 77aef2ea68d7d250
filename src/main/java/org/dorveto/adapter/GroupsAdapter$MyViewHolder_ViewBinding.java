/*
 * Binds the six views of a GroupsAdapter.MyViewHolder row by id into the holder's fields, and
 * unbind sets those fields back to null. This binding registers no click handlers; row taps reach
 * the holder through the listener that onBindViewHolder sets. A binding can be unbound once; a
 * second unbind throws.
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

public class GroupsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which clears it.
   */
  private GroupsAdapter.MyViewHolder target;

  @UiThread
  public GroupsAdapter$MyViewHolder_ViewBinding(GroupsAdapter.MyViewHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view type throws while the holder is being constructed, and the
    // message names the affected field.
    target.mGroupImage = Utils.findRequiredViewAsType(source, R.id.group_img, "field 'mGroupImage'", ImageView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    target.mGroupPosts = Utils.findRequiredViewAsType(source, R.id.group_posts, "field 'mGroupPosts'", TextView.class);
    target.mGroupMembers = Utils.findRequiredViewAsType(source, R.id.group_members, "field 'mGroupMembers'", TextView.class);
    target.mGroupLAstActive = Utils.findRequiredViewAsType(source, R.id.group_last_active, "field 'mGroupLAstActive'", TextView.class);
    target.mGroupCity = Utils.findRequiredViewAsType(source, R.id.group_city, "field 'mGroupCity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupImage = null;
    target.mGroupName = null;
    target.mGroupPosts = null;
    target.mGroupMembers = null;
    target.mGroupLAstActive = null;
    target.mGroupCity = null;
  }
}
