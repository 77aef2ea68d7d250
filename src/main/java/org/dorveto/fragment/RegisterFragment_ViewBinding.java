/*
 * Connects RegisterFragment's two email fields and its terms checkbox to the layout. It also wires
 * three listeners: checkbox changes go to onTosChecked, and debounced clicks on the terms and
 * register buttons go to onTosClick and onRegisterButtonClick. Each view that has a listener is
 * kept in its own field so unbind can detach it. unbind then nulls the fragment's fields and
 * throws if it is called twice.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Holds the terms checkbox, which needs a checked-change listener rather than a click listener.
   */
  private View view2131820938;

  /**
   * Holds the terms button so its click listener can be removed.
   */
  private View view2131820939;

  /**
   * Holds the register button so its click listener can be removed.
   */
  private View view2131820940;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mConfirmEmail = Utils.findRequiredViewAsType(source, R.id.input_email_confirm, "field 'mConfirmEmail'", EditText.class);
    // A single lookup supplies both the mTosCheckBox field and the listener source.
    view = Utils.findRequiredView(source, R.id.tos_checkbox, "field 'mTosCheckBox' and method 'onTosChecked'");
    target.mTosCheckBox = Utils.castView(view, R.id.tos_checkbox, "field 'mTosCheckBox'", AppCompatCheckBox.class);
    view2131820938 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The CompoundButton argument is cast to AppCompatCheckBox for the handler; the new
        // checked state itself is not passed on.
        target.onTosChecked(Utils.<AppCompatCheckBox>castParam(p0, "onCheckedChanged", 0, "onTosChecked", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tos_button, "method 'onTosClick'");
    view2131820939 = view;
    // The debounced listener filters rapid repeat taps on the terms button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTosClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_register, "method 'onRegisterButtonClick'");
    view2131820940 = view;
    // Debouncing here keeps a double tap from sending two registration requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // target is nulled just below, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
    target.mConfirmEmail = null;
    // The checkbox listener is removed through a CompoundButton cast, because
    // setOnCheckedChangeListener is defined on that type.
    target.mTosCheckBox = null;

    ((CompoundButton) view2131820938).setOnCheckedChangeListener(null);
    view2131820938 = null;
    view2131820939.setOnClickListener(null);
    view2131820939 = null;
    view2131820940.setOnClickListener(null);
    view2131820940 = null;
  }
}
