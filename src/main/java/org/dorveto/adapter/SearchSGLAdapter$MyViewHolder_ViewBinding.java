/*
 * Fills the view fields of a SearchSGLAdapter.MyViewHolder from a row view and clears them again.
 * The constructor looks up each field's view by resource id inside the given source view. unbind
 * sets every one of those fields back to null and drops the holder reference. A binding object can
 * be unbound only once: unbind nulls target first, so a second call finds it null and throws.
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

public class SearchSGLAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It stays set until unbind runs, and null afterwards marks the bindings
   * as already cleared.
   */
  private SearchSGLAdapter.MyViewHolder target;

  /**
   * Must run on the UI thread, and source must be the inflated row that holds every id listed
   * below. Each required lookup throws if its id is missing or the view found is not of the named
   * class. The quoted field text names the field in that error.
   */
  @UiThread
  public SearchSGLAdapter$MyViewHolder_ViewBinding(SearchSGLAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    target.mSGLName = Utils.findRequiredViewAsType(source, R.id.sgl_name, "field 'mSGLName'", TextView.class);
    target.mSGLNick = Utils.findRequiredViewAsType(source, R.id.sgl_nick, "field 'mSGLNick'", TextView.class);
    target.mSGLDistance = Utils.findRequiredViewAsType(source, R.id.sgl_distance, "field 'mSGLDistance'", TextView.class);
    target.mSGLLastActive = Utils.findRequiredViewAsType(source, R.id.sgl_last_active, "field 'mSGLLastActive'", TextView.class);
    target.mSexIcon = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'mSexIcon'", ImageView.class);
    // This field is typed as a plain View, so it uses the untyped lookup with no class check.
    target.mAmbassadorView = Utils.findRequiredView(source, R.id.ambassador_layout, "field 'mAmbassadorView'");
    target.mAmbassadorImage = Utils.findRequiredViewAsType(source, R.id.ambassador_icon, "field 'mAmbassadorImage'", ImageView.class);
    target.mAmbassadorText = Utils.findRequiredViewAsType(source, R.id.ambassador_text, "field 'mAmbassadorText'", TextView.class);
    target.mVerificationLevel = Utils.findRequiredViewAsType(source, R.id.verification_level, "field 'mVerificationLevel'", ImageView.class);
    target.ready_to_meet = Utils.findRequiredViewAsType(source, R.id.ready_to_meet, "field 'ready_to_meet'", ImageView.class);
    target.lives_in = Utils.findRequiredViewAsType(source, R.id.lives_in, "field 'lives_in'", TextView.class);
    target.last_city = Utils.findRequiredViewAsType(source, R.id.last_city, "field 'last_city'", TextView.class);
    target.friends_count = Utils.findRequiredViewAsType(source, R.id.friends_count, "field 'friends_count'", TextView.class);
    target.references_count = Utils.findRequiredViewAsType(source, R.id.references_count, "field 'references_count'", TextView.class);
    target.vouches_count = Utils.findRequiredViewAsType(source, R.id.vouches_count, "field 'vouches_count'", TextView.class);
    target.photos_count = Utils.findRequiredViewAsType(source, R.id.photos_count, "field 'photos_count'", TextView.class);
    target.about_me = Utils.findRequiredViewAsType(source, R.id.about_me, "field 'about_me'", TextView.class);
    target.current_mission = Utils.findRequiredViewAsType(source, R.id.current_mission, "field 'current_mission'", TextView.class);
    target.current_job = Utils.findRequiredViewAsType(source, R.id.current_job, "field 'current_job'", TextView.class);
    target.education = Utils.findRequiredViewAsType(source, R.id.education, "field 'education'", TextView.class);
    target.languages_list = Utils.findRequiredViewAsType(source, R.id.languages_list, "field 'languages_list'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field before clearing the views is what makes any later call reach the check and
    // throw.
    SearchSGLAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same twenty-two fields the constructor set, so the holder no longer refers to the
    // row's views.
    target.mUserAvatar = null;
    target.mSGLName = null;
    target.mSGLNick = null;
    target.mSGLDistance = null;
    target.mSGLLastActive = null;
    target.mSexIcon = null;
    target.mAmbassadorView = null;
    target.mAmbassadorImage = null;
    target.mAmbassadorText = null;
    target.mVerificationLevel = null;
    target.ready_to_meet = null;
    target.lives_in = null;
    target.last_city = null;
    target.friends_count = null;
    target.references_count = null;
    target.vouches_count = null;
    target.photos_count = null;
    target.about_me = null;
    target.current_mission = null;
    target.current_job = null;
    target.education = null;
    target.languages_list = null;
  }
}
