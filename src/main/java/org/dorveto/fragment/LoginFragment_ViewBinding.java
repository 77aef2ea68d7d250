/*
 * Sets LoginFragment's email, password and remember-me fields and wires the login and
 * password-reset buttons to its methods. unbind clears the fields and both click listeners.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept so that unbind can remove the click listener from the login button.
   */
  private View view2131821101;

  /**
   * Kept so that unbind can remove the click listener from the password-reset button.
   */
  private View view2131821102;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mRememberLoginCheckBox = Utils.findRequiredViewAsType(source, R.id.login_remember_checkbox, "field 'mRememberLoginCheckBox'", CheckBox.class);
    // The quoted method name appears in the error thrown when the button is missing.
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onLoginButtonClick'");
    view2131821101 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap runs onLoginButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_password_reset, "method 'onPasswordReset'");
    view2131821102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A binding can be released only once; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
    target.mPassword = null;
    target.mRememberLoginCheckBox = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    view2131821101.setOnClickListener(null);
    view2131821101 = null;
    view2131821102.setOnClickListener(null);
    view2131821102 = null;
  }
}
