/*
 * Wires a ParticipantsAdapter.MyViewHolder to its row by looking up five required views (avatar,
 * name, city, presence and type) and storing them in the holder's fields. No click listeners are
 * bound here, so unbind only clears those fields after checking that it has not already run.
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

public class ParticipantsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward signals that the bindings are cleared.
   */
  private ParticipantsAdapter.MyViewHolder target;

  @UiThread
  public ParticipantsAdapter$MyViewHolder_ViewBinding(ParticipantsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or has an unexpected view type.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUsername'", TextView.class);
    target.mUserCityname = Utils.findRequiredViewAsType(source, R.id.user_city_name, "field 'mUserCityname'", TextView.class);
    target.mUserPresence = Utils.findRequiredViewAsType(source, R.id.event_presence, "field 'mUserPresence'", TextView.class);
    target.mUserType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'mUserType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsAdapter.MyViewHolder target = this.target;
    // A repeated unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatar = null;
    target.mUsername = null;
    target.mUserCityname = null;
    target.mUserPresence = null;
    target.mUserType = null;
  }
}
