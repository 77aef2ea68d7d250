/*
 * Connects the verification fragment's three buttons and three section views to its layout and
 * releases them on unbind.
 */
package org.dorveto.model.verification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainVerificationFragment_ViewBinding implements Unbinder {
  private MainVerificationFragment target;

  @UiThread
  public MainVerificationFragment_ViewBinding(MainVerificationFragment target, View source) {
    this.target = target;

    // Buttons are checked against the Button type, while the three section containers below are
    // only required to exist, as plain views; a missing id or wrong type throws here.
    target.mPaymentVerification = Utils.findRequiredViewAsType(source, R.id.payment_verification, "field 'mPaymentVerification'", Button.class);
    target.mPhoneVerification = Utils.findRequiredViewAsType(source, R.id.phone_verification, "field 'mPhoneVerification'", Button.class);
    target.mAddressVerification = Utils.findRequiredViewAsType(source, R.id.address_verification, "field 'mAddressVerification'", Button.class);
    target.ppVerify = Utils.findRequiredView(source, R.id.pp_verify, "field 'ppVerify'");
    target.phoneVerify = Utils.findRequiredView(source, R.id.phone_verify, "field 'phoneVerify'");
    target.addressVerify = Utils.findRequiredView(source, R.id.address_verify, "field 'addressVerify'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainVerificationFragment target = this.target;
    // Unbinding twice throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's hold on views from the layout it was bound to.
    target.mPaymentVerification = null;
    target.mPhoneVerification = null;
    target.mAddressVerification = null;
    target.ppVerify = null;
    target.phoneVerify = null;
    target.addressVerify = null;
  }
}
