/*
 * Connects a ProfileSettingsFragment to its inflated layout: the constructor looks up each
 * required view by id, casts it into the fragment's fields and attaches click listeners that call
 * the matching handler methods. unbind reverses this by clearing the fragment fields and detaching
 * every listener. Views that are only click targets are kept in fields of their own so that unbind
 * can reach them. One instance serves one inflated view and can be unbound only once.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  private ProfileSettingsFragment target;

  private View viewSleepAccount;
  private View viewChangePassword;
  private View viewChangeEmail;
  private View viewChangeLanguage;
  private View viewRemoveAccount;
  private View viewSaveAction;

  /**
   * Each lookup fails with an exception naming the quoted field or method when the id is missing
   * from the layout or the view has the wrong type.
   */
  @UiThread
  public ProfileSettingsFragment_ViewBinding(final ProfileSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mEmailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'mEmailAddress'", TextView.class);
    target.mUnitGroup = Utils.findRequiredViewAsType(source, R.id.unit_group, "field 'mUnitGroup'", RadioGroup.class);
    target.mBirthdayShow = Utils.findRequiredViewAsType(source, R.id.birthday_show, "field 'mBirthdayShow'", CheckBox.class);
    target.mProfileGuestsShow = Utils.findRequiredViewAsType(source, R.id.guests_show, "field 'mProfileGuestsShow'", CheckBox.class);
    target.mProfileGuestsImgShow = Utils.findRequiredViewAsType(source, R.id.guests_show_img, "field 'mProfileGuestsImgShow'", CheckBox.class);
    // sleep_account is both a field and a click target, so it is looked up once, cast into the
    // field, kept for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.sleep_account, "field 'mSleepAccount' and method 'onSleepAccount'");
    target.mSleepAccount = Utils.castView(view, R.id.sleep_account, "field 'mSleepAccount'", Button.class);
    viewSleepAccount = view;
    // The debouncing listener turns rapid repeated taps into one handler call, so a double tap
    // does not open two dialogs or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSleepAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'onChangePassword'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_email, "method 'onChangeEmail'");
    viewChangeEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_language, "method 'onChangeLanguage'");
    viewChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_account, "method 'onRemoveAccount'");
    viewRemoveAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_action, "method 'onActionSave'");
    viewSaveAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailAddress = null;
    target.mUnitGroup = null;
    target.mBirthdayShow = null;
    target.mProfileGuestsShow = null;
    target.mProfileGuestsImgShow = null;
    target.mSleepAccount = null;

    // Detaching the listeners drops the views' references to the fragment through the anonymous
    // listener classes.
    viewSleepAccount.setOnClickListener(null);
    viewSleepAccount = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewChangeEmail.setOnClickListener(null);
    viewChangeEmail = null;
    viewChangeLanguage.setOnClickListener(null);
    viewChangeLanguage = null;
    viewRemoveAccount.setOnClickListener(null);
    viewRemoveAccount = null;
    viewSaveAction.setOnClickListener(null);
    viewSaveAction = null;
  }
}
