/*
 * Connects a UserSetupOptionalFragment to its inflated layout. The constructor finds each required
 * view by id, assigns it to the fragment's matching field with a type check, and makes the save
 * and later buttons call saveChangesClick and laterButtonClick through debouncing listeners. The
 * two button views are held here so unbind can detach those listeners. unbind may be called only
 * once; it clears the fragment's fields and this object's references.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class UserSetupOptionalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private UserSetupOptionalFragment target;

  /**
   * The buttons have no fragment field, so these are the only references unbind can use to remove
   * their listeners.
   */
  private View saveButtonView;

  private View laterButtonView;

  @UiThread
  public UserSetupOptionalFragment_ViewBinding(final UserSetupOptionalFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class throws with the quoted field name, so the layout
    // must contain every one of these views.
    target.mEducationText = Utils.findRequiredViewAsType(source, R.id.input_education, "field 'mEducationText'", EditText.class);
    target.mCurrentJobText = Utils.findRequiredViewAsType(source, R.id.input_current_job, "field 'mCurrentJobText'", EditText.class);
    target.mInterestsText = Utils.findRequiredViewAsType(source, R.id.input_interests, "field 'mInterestsText'", EditText.class);
    target.mRelationshipRadiogroup = Utils.findRequiredViewAsType(source, R.id.relationship_radiogroup, "field 'mRelationshipRadiogroup'", RadioGroup.class);
    target.mChildrenRadiogroup = Utils.findRequiredViewAsType(source, R.id.children_radiogroup, "field 'mChildrenRadiogroup'", RadioGroup.class);
    target.mWantChildrenRadiogroup = Utils.findRequiredViewAsType(source, R.id.want_children_radiogroup, "field 'mWantChildrenRadiogroup'", RadioGroup.class);
    target.mSmokingRadiogroup = Utils.findRequiredViewAsType(source, R.id.smoking_radiogroup, "field 'mSmokingRadiogroup'", RadioGroup.class);
    target.mInputLifeGoal = Utils.findRequiredViewAsType(source, R.id.input_lifegoal, "field 'mInputLifeGoal'", EditText.class);
    target.mInputAboutMe = Utils.findRequiredViewAsType(source, R.id.input_about, "field 'mInputAboutMe'", EditText.class);
    target.mShowBirthdayCheckbox = Utils.findRequiredViewAsType(source, R.id.show_birthday_check, "field 'mShowBirthdayCheckbox'", CheckBox.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveChangesClick'");
    saveButtonView = view;
    // Further clicks are ignored until the main thread has processed this one, so a rapid double
    // tap on save starts only one pair of requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveChangesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.later_button, "method 'laterButtonClick'");
    laterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.laterButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetupOptionalFragment target = this.target;
    // Reading and clearing target first makes a repeated unbind fail at once, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEducationText = null;
    target.mCurrentJobText = null;
    target.mInterestsText = null;
    target.mRelationshipRadiogroup = null;
    target.mChildrenRadiogroup = null;
    target.mWantChildrenRadiogroup = null;
    target.mSmokingRadiogroup = null;
    target.mInputLifeGoal = null;
    target.mInputAboutMe = null;
    target.mShowBirthdayCheckbox = null;
    target.mProgressBar = null;

    // Each listener captures target, so removing it stops the button views from keeping the
    // fragment reachable.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    laterButtonView.setOnClickListener(null);
    laterButtonView = null;
  }
}
