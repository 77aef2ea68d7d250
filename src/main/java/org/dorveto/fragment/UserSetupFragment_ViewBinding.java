/*
 * Wires a UserSetupFragment to its inflated layout. The constructor looks up each required view in
 * source by id and stores the inputs and buttons in the fragment's fields. It also attaches
 * debouncing click listeners that forward to the fragment's handler methods, and keeps the five
 * clicked views in this object's own fields so unbind can detach their listeners later. unbind
 * works once per binding: it clears the fragment's view fields and all five listeners, and a
 * second call throws.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class UserSetupFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views; it becomes null in unbind, which is how a repeated unbind is
   * detected.
   */
  private UserSetupFragment target;

  private View birthdayDateView;

  private View cityButtonView;

  /**
   * The start, logout and import views have no fragment field, so these references are the only
   * handle unbind has to clear their listeners.
   */
  private View startButtonView;

  private View logoutButtonView;

  private View facebookImportView;

  @UiThread
  public UserSetupFragment_ViewBinding(final UserSetupFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is absent or the view has another
    // class, so the layout must contain every one of these views.
    target.mInputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputName'", EditText.class);
    target.mInputSurname = Utils.findRequiredViewAsType(source, R.id.input_surname, "field 'mInputSurname'", EditText.class);
    target.mInputNick = Utils.findRequiredViewAsType(source, R.id.input_nick, "field 'mInputNick'", EditText.class);
    target.mGenderGroup = Utils.findRequiredViewAsType(source, R.id.gender_radiogroup, "field 'mGenderGroup'", RadioGroup.class);
    // One lookup serves both the field and the click handler, so the description names both;
    // castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.birthday_date, "field 'mBirthdayDateButton' and method 'onBirthdayClick'");
    target.mBirthdayDateButton = Utils.castView(view, R.id.birthday_date, "field 'mBirthdayDateButton'", Button.class);
    birthdayDateView = view;
    // The debouncing listener ignores further clicks until the main thread has processed this one,
    // so rapid taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view goes through castParam so it matches the type of onBirthdayClick's
        // first parameter; a mismatch fails with a message naming both methods.
        target.onBirthdayClick(Utils.castParam(p0, "doClick", 0, "onBirthdayClick", 0));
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
    // No type is requested for these two, so they are bound as plain View and checked only for
    // presence.
    target.mEmailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'mEmailLayout'");
    target.mPasswordLayout = Utils.findRequiredView(source, R.id.password_layout, "field 'mPasswordLayout'");
    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mInputEmail'", EditText.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    // Bound for its click handler only; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.start_button, "method 'onStartButtonClick'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_button, "method 'onLogout'");
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_import, "method 'onDataImportFromFacebook'");
    facebookImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataImportFromFacebook(Utils.castParam(p0, "doClick", 0, "onDataImportFromFacebook", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetupFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of running on
    // already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field in the fragment reads null, so code using them must not
    // run once unbind has been called.
    target.mInputName = null;
    target.mInputSurname = null;
    target.mInputNick = null;
    target.mGenderGroup = null;
    target.mBirthdayDateButton = null;
    target.mCityButton = null;
    target.mEmailLayout = null;
    target.mPasswordLayout = null;
    target.mInputEmail = null;
    target.mInputPassword = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // fragment reachable.
    birthdayDateView.setOnClickListener(null);
    birthdayDateView = null;
    cityButtonView.setOnClickListener(null);
    cityButtonView = null;
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
    facebookImportView.setOnClickListener(null);
    facebookImportView = null;
  }
}
