/*
 * Robolectric tests that log in, open the verification screen through the drawer, and check its
 * two steps. For an account that still has to pay, the PayPal button shows the amount, and tapping
 * it starts the PayPal PaymentActivity with that amount and currency. For an account that has
 * paid, the phone step sends a code to the number, then accepts that code and shows a confirmation
 * dialog. Both tests go through openVerification, which sets main so that shown() can read the
 * fragment container afterwards.
 */
package org.dorveto.chat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.model.verification.MainVerificationFragment;
import org.dorveto.stubs.ChatApi;
import org.dorveto.stubs.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area J: verification (drawer: Profile > Verification). Anna has not paid yet; Bob has, so his phone step is open. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    /**
     * Set by openVerification; shown() reads it, so shown() only works after openVerification has
     * run.
     */
    private MainActivity main;

    /**
     * Starts the server, logs the account in, opens the main screen and navigates to Verification,
     * then returns the root view of the fragment shown in the container.
     */
    private View openVerification(String email) throws Exception {
        Host.start();
        Host.logIn(email);
        main = Host.openMain();
        Host.openFromDrawer(main, R.string.menu_profile, R.string.menu_verification);
        // Both checks are needed because the fragment can sit in the container before its view
        // exists, and the caller reads views from the returned root.
        Host.waitUntil(() -> shown() instanceof MainVerificationFragment && shown().getView() != null);
        return shown().getView();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void payPalPaymentIsStartedWithTheAmountAsked() throws Exception {
        View screen = openVerification("anna@example.com");
        // Polls until the payment section is visible before using its button; the phone section
        // must then be GONE, so this account sees only the payment step.
        Host.waitUntil(() -> screen.findViewById(R.id.pp_verify).getVisibility() == View.VISIBLE);
        Button pay = (Button) screen.findViewById(R.id.paypal_verification);
        assertEquals("12.5 PLN", pay.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.phone_verify).getVisibility());
        pay.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        PayPalPayment payment = started.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 12.5 against 12.50 would fail; compareTo returns 0 for both.
        assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(payment.toJSONObject().getString("amount"))));
        assertEquals("PLN", payment.toJSONObject().getString("currency_code"));
    }

    @Test
    public void phoneIsVerifiedWithTheTextedCode() throws Exception {
        View screen = openVerification("bob@example.com");
        Host.waitUntil(() -> screen.findViewById(R.id.phone_verify).getVisibility() == View.VISIBLE);
        EditText phone = (EditText) screen.findViewById(R.id.phone_text);
        phone.setText("600100200");
        screen.findViewById(R.id.verify_phone_button).performClick();
        // The first tap is done once the server holds a code for that number and the field has
        // been emptied, which is the point where the same field takes the code.
        Host.waitUntil(() -> ChatApi.sentCode(Host.start(), "600100200") != null && phone.getText().length() == 0);
        // The code the server recorded is typed into the same field, and the same button is
        // pressed again to submit it.
        phone.setText(ChatApi.sentCode(Host.start(), "600100200"));
        screen.findViewById(R.id.verify_phone_button).performClick();
        // The result is a dialog, so the wait is on the latest dialog showing before its text is
        // checked.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weryfikacja potwierdzona"));
    }
}
