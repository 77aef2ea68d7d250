/*
 * Connects the profile-editing fragment to its inflated layout. The constructor looks up each view
 * by id, stores typed references in the fragment's fields and attaches click listeners that call
 * the fragment's handler methods; unbind later undoes all of it. The nine private View fields keep
 * the clickable views so their listeners can be detached, even for views the fragment has no field
 * for. Construction happens on the UI thread with the inflated layout as source. unbind may be
 * called once, after which every view field the constructor set is null again.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind recognises a second call.
   */
  private EditProfileFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; each is set once in the
   * constructor.
   */
  private View logoutButtonView;
  private View startButtonView;
  private View birthdayDateView;
  private View cityButtonView;
  private View editImageView;
  private View deleteImageView;
  private View rotateImageView;
  private View saveButtonView;
  private View facebookImportView;

  /**
   * Every lookup is required: if the layout lacks one of these ids, or a view's class does not
   * match the field, the Utils call throws an exception whose message includes the description
   * string.
   */
  @UiThread
  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the logoutButton field and the onLogout handler, so both refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onLogout'");
    target.logoutButton = Utils.castView(view, R.id.logout_button, "field 'logoutButton'", Button.class);
    logoutButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has reset it after
    // the current one, so a quick double tap calls onLogout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    // laterButton gets a field but no click handler here.
    target.laterButton = Utils.findRequiredViewAsType(source, R.id.later_button, "field 'laterButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.start_button, "field 'mSaveMainData' and method 'onStartButtonClick'");
    target.mSaveMainData = Utils.castView(view, R.id.start_button, "field 'mSaveMainData'", Button.class);
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClick();
      }
    });
    target.mInputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputName'", EditText.class);
    target.mInputSurname = Utils.findRequiredViewAsType(source, R.id.input_surname, "field 'mInputSurname'", EditText.class);
    target.mInputNick = Utils.findRequiredViewAsType(source, R.id.input_nick, "field 'mInputNick'", EditText.class);
    target.mInputLifeGoal = Utils.findRequiredViewAsType(source, R.id.input_lifegoal, "field 'mInputLifeGoal'", EditText.class);
    target.mInputAboutMe = Utils.findRequiredViewAsType(source, R.id.input_about, "field 'mInputAboutMe'", EditText.class);
    target.mGenderGroup = Utils.findRequiredViewAsType(source, R.id.gender_radiogroup, "field 'mGenderGroup'", RadioGroup.class);
    // The view found here becomes the field, the stored view and the listener's source, so all
    // three are the same Button.
    view = Utils.findRequiredView(source, R.id.birthday_date, "field 'mBirthdayDateButton' and method 'onBirthdayClick'");
    target.mBirthdayDateButton = Utils.castView(view, R.id.birthday_date, "field 'mBirthdayDateButton'", Button.class);
    birthdayDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button before passing it; the view is the one
        // already cast by castView above, so the cast matches.
        target.onBirthdayClick(Utils.<Button>castParam(p0, "doClick", 0, "onBirthdayClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", Button.class);
    cityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    // From here to mAdditionalLayout the lookups only assign fields; none of these views gets a
    // listener.
    target.mMainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mMainImage'", ImageView.class);
    target.mPercentageProgressBar = Utils.findRequiredViewAsType(source, R.id.percentage_progress_bar, "field 'mPercentageProgressBar'", ProgressBar.class);
    target.mShowBirthdayCheckbox = Utils.findRequiredViewAsType(source, R.id.show_birthday_check, "field 'mShowBirthdayCheckbox'", CheckBox.class);
    target.mEducationText = Utils.findRequiredViewAsType(source, R.id.input_education, "field 'mEducationText'", EditText.class);
    target.mCurrentJobText = Utils.findRequiredViewAsType(source, R.id.input_current_job, "field 'mCurrentJobText'", EditText.class);
    target.mInterestsText = Utils.findRequiredViewAsType(source, R.id.input_interests, "field 'mInterestsText'", EditText.class);
    target.mRelationshipRadiogroup = Utils.findRequiredViewAsType(source, R.id.relationship_radiogroup, "field 'mRelationshipRadiogroup'", RadioGroup.class);
    target.mChildrenRadiogroup = Utils.findRequiredViewAsType(source, R.id.children_radiogroup, "field 'mChildrenRadiogroup'", RadioGroup.class);
    target.mWantChildrenRadiogroup = Utils.findRequiredViewAsType(source, R.id.want_children_radiogroup, "field 'mWantChildrenRadiogroup'", RadioGroup.class);
    target.mSmokingRadiogroup = Utils.findRequiredViewAsType(source, R.id.smoking_radiogroup, "field 'mSmokingRadiogroup'", RadioGroup.class);
    target.mMusicMovieBookText = Utils.findRequiredViewAsType(source, R.id.input_musicmoviebook, "field 'mMusicMovieBookText'", EditText.class);
    target.mPhilosophyText = Utils.findRequiredViewAsType(source, R.id.input_philosophy, "field 'mPhilosophyText'", EditText.class);
    target.mLikePeopleLikeText = Utils.findRequiredViewAsType(source, R.id.input_likepeoplelike, "field 'mLikePeopleLikeText'", EditText.class);
    target.mAmazingMomentText = Utils.findRequiredViewAsType(source, R.id.input_amazing_moments, "field 'mAmazingMomentText'", EditText.class);
    target.mOpinionText = Utils.findRequiredViewAsType(source, R.id.input_opinion, "field 'mOpinionText'", EditText.class);
    // Typed only as View, so any view class with this id fits.
    target.mAdditionalLayout = Utils.findRequiredView(source, R.id.additional_layout, "field 'mAdditionalLayout'");
    // These views only trigger handlers and have no field in the fragment, so the private fields
    // here are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.edit_image, "method 'onEditImage'");
    editImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_image, "method 'onDeleteImage'");
    deleteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_image, "method 'onRotateImage'");
    rotateImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveAdditionalData'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveAdditionalData();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_import, "method 'onDataImportFromFacebook'");
    facebookImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This view was never cast at lookup, so castParam is its first type check and throws if
        // it is not a Button.
        target.onDataImportFromFacebook(Utils.<Button>castParam(p0, "doClick", 0, "onDataImportFromFacebook", 0));
      }
    });
  }

  /**
   * Clears in two steps: first the fragment's fields, so it no longer holds the views, then the
   * listeners, so the views no longer hold anonymous classes that reach back to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // A second call fails here, before touching the fields that the first call already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields the constructor set are cleared; other fragment state is left as it is.
    target.logoutButton = null;
    target.laterButton = null;
    target.mSaveMainData = null;
    target.mInputName = null;
    target.mInputSurname = null;
    target.mInputNick = null;
    target.mInputLifeGoal = null;
    target.mInputAboutMe = null;
    target.mGenderGroup = null;
    target.mBirthdayDateButton = null;
    target.mCityButton = null;
    target.mMainImage = null;
    target.mPercentageProgressBar = null;
    target.mShowBirthdayCheckbox = null;
    target.mEducationText = null;
    target.mCurrentJobText = null;
    target.mInterestsText = null;
    target.mRelationshipRadiogroup = null;
    target.mChildrenRadiogroup = null;
    target.mWantChildrenRadiogroup = null;
    target.mSmokingRadiogroup = null;
    target.mMusicMovieBookText = null;
    target.mPhilosophyText = null;
    target.mLikePeopleLikeText = null;
    target.mAmazingMomentText = null;
    target.mOpinionText = null;
    target.mAdditionalLayout = null;

    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    birthdayDateView.setOnClickListener(null);
    birthdayDateView = null;
    cityButtonView.setOnClickListener(null);
    cityButtonView = null;
    editImageView.setOnClickListener(null);
    editImageView = null;
    deleteImageView.setOnClickListener(null);
    deleteImageView = null;
    rotateImageView.setOnClickListener(null);
    rotateImageView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    facebookImportView.setOnClickListener(null);
    facebookImportView = null;
  }
}
