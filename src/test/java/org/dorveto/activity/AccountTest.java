/*
 * Each test builds a fresh LoginActivity and drives it through its views and dialogs, then moves
 * into MainActivity or a rebuilt LoginActivity where a flow continues there. Which path a login
 * takes depends only on the email typed, such as a new, sleeping, banned or unconfirmed account.
 * Results arrive asynchronously, so checks wait with Host.waitUntil instead of asserting right
 * after a click. Some steps put a delay into Host's slow map to test taps or answers that overlap,
 * and clear it again so later steps run at normal speed.
 */
package org.dorveto.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.fragment.SleepFragment;
import org.dorveto.fragment.UserSetupFragment;
import org.dorveto.fragment.UserSetupOptionalFragment;
import org.dorveto.stubs.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's jobs from the launcher: setup steps, registration, password reset, activation
 * link, remember me and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private LoginActivity mActivity;

    /**
     * Host.start runs before the activity is built and set up, so it is ready before the activity
     * does anything.
     */
    @Before
    public void launch() throws Exception {
        Host.start();
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The text is set directly, without key events, so only code that reads the field's text sees
     * it.
     */
    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /**
     * The password is fixed, so the email alone decides which account case the login runs into.
     */
    private void logIn(String email) {
        type(R.id.input_email, email);
        type(R.id.input_password, "secret123");
        mActivity.findViewById(R.id.button_login).performClick();
    }

    /**
     * Only the newest dialog is checked, so a dialog opened after the wanted one hides it from
     * this wait.
     */
    private Dialog latestDialogTitled(final String title) throws Exception {
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newAccountGoesThroughBothSetupStepsToMainScreen() throws Exception {
        logIn("new@example.com");
        // The first setup step replaces the login form inside login_container, so no new activity
        // is started for it.
        Host.waitUntil(() -> mActivity.getFragmentManager().findFragmentById(R.id.login_container) instanceof UserSetupFragment);
        // Each of these four views must be GONE on a new account's first setup step.
        for (int unused : new int[]{R.id.later_button, R.id.edit_image, R.id.rotate_image, R.id.delete_image}) {
            assertEquals(View.GONE, mActivity.findViewById(unused).getVisibility());
        }

        type(R.id.input_name, "Ewa");
        type(R.id.input_surname, "Lis");
        type(R.id.input_nick, "ewa");
        RadioGroup gender = (RadioGroup) mActivity.findViewById(R.id.gender_radiogroup);
        // Child 1 of the gender group is picked, and the Facebook import test expects that same
        // child to be checked.
        gender.check(gender.getChildAt(1).getId());

        mActivity.findViewById(R.id.birthday_date).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June, which shows below as 14.06.1992.
        birthday.updateDate(1992, 5, 14);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> "14.06.1992".equals(((TextView) mActivity.findViewById(R.id.birthday_date)).getText().toString()));

        mActivity.findViewById(R.id.city_button).performClick();
        final AlertDialog cities = (AlertDialog) latestDialogTitled(mActivity.getString(R.string.select_city));
        ((SearchView) cities.findViewById(R.id.search_view)).setQuery("Krak", false);
        final RecyclerView list = (RecyclerView) cities.findViewById(R.id.recycler_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured and laid out by hand so that a view holder exists for
        // position 0; without a layout pass the lookup finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the start of the button text is checked, so whatever follows the city name does not
        // matter.
        assertTrue(((TextView) mActivity.findViewById(R.id.city_button)).getText().toString().startsWith("Kraków"));

        mActivity.findViewById(R.id.start_button).performClick();
        Host.waitUntil(() -> mActivity.getFragmentManager().findFragmentById(R.id.login_container) instanceof UserSetupOptionalFragment);

        type(R.id.input_education, "School of Arts");
        // Delaying the optional-profile save leaves time for a second tap on save while the first
        // save is still running.
        Host.start().slow.put("/api/v1.1/profile_optional.json", 1000L); // a second tap while the save runs
        mActivity.findViewById(R.id.save_button).performClick();
        // Idling the main looper runs the work posted by the first tap before the second tap
        // arrives.
        shadowOf(mActivity.getMainLooper()).idle();
        mActivity.findViewById(R.id.save_button).performClick();
        Host.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // The sleep outlasts the 1000 ms delay, so the held-back answer has arrived and the idle
        // runs whatever it posts; a second start of the main screen would show up in the next
        // check.
        Thread.sleep(1500);
        shadowOf(mActivity.getMainLooper()).idle();
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity()); // the main screen opens once
        Host.start().slow.clear();

        // The account is set up now: the next login goes straight to the main screen.
        Host.logIn("new@example.com");
        // The rebuilt LoginActivity starts MainActivity during setup alone, with no tap, because
        // the account is already set up.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Its own profile shows its name, age and online state.
        MainActivity main = Host.openMain();
        Host.openFromDrawer(main, R.string.menu_profile, R.string.menu_my_profile);
        View profile = main.findViewById(R.id.fragment_container);
        Host.waitUntil(() -> Host.shows(profile, main.getString(R.string.list_online)));
        // The expected age is worked out from today's date with Period, so it stays right as time
        // passes; a day before the 14 June birthday the count is still the lower number of years.
        assertEquals("Ewa, " + Period.between(LocalDate.of(1992, 6, 14), LocalDate.now()).getYears(), ((TextView) profile.findViewById(R.id.name_text)).getText().toString());
    }

    @Test
    public void facebookImportFillsSetupStepOne() throws Exception {
        logIn("fresh@example.com");
        Host.waitUntil(() -> mActivity.getFragmentManager().findFragmentById(R.id.login_container) instanceof UserSetupFragment);
        mActivity.findViewById(R.id.facebook_import).performClick();
        // The city button is awaited first, so the other fields are only checked once the import
        // has filled it in.
        Host.signInToFacebook(mActivity);
        Host.waitUntil(() -> ((TextView) mActivity.findViewById(R.id.city_button)).getText().toString().startsWith("Warszawa"));
        assertEquals("Maja", ((TextView) mActivity.findViewById(R.id.input_name)).getText().toString());
        assertEquals("Wrona", ((TextView) mActivity.findViewById(R.id.input_surname)).getText().toString());
        assertEquals("21.07.1991", ((TextView) mActivity.findViewById(R.id.birthday_date)).getText().toString());
        RadioGroup gender = (RadioGroup) mActivity.findViewById(R.id.gender_radiogroup);
        assertEquals(gender.getChildAt(1).getId(), gender.getCheckedRadioButtonId());
    }

    @Test
    public void sleptAccountSeesOnlyTheSleepScreen() throws Exception {
        Host.logIn("sleepy@example.com");
        final MainActivity main = Host.openMain();
        // For a sleeping account, SleepFragment takes the content area and the toolbar is GONE.
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SleepFragment);
        assertEquals(main.getString(R.string.account_slept_text), ((TextView) main.findViewById(R.id.sleep_text)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());

        Host.logIn("banned@example.com");
        // The dashboard answer is held back so it arrives after the banned account's SleepFragment
        // is already showing.
        Host.start().slow.put("/api/v1.1/dashboard.json", 1000L); // the dashboard comes after the profile
        final MainActivity banned = Host.openMain();
        Host.waitUntil(() -> banned.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SleepFragment);
        // Waiting for dashboardList and then idling lets the late dashboard answer be handled
        // before the text is checked, so the banned text must still be shown after it.
        Host.waitUntil(() -> !banned.dashboardList.isEmpty());
        Host.start().slow.clear();
        shadowOf(banned.getMainLooper()).idle();
        assertEquals(banned.getString(R.string.account_banned_text), ((TextView) banned.findViewById(R.id.sleep_text)).getText().toString());
    }

    @Test
    public void registrationIsConfirmedThenBackToLogin() throws Exception {
        // The register form is reached by tapping the tab whose label is the register string.
        Host.tap(mActivity.findViewById(R.id.login_tabs), mActivity.getString(R.string.register));
        Host.waitUntil(() -> mActivity.findViewById(R.id.button_register) != null);
        type(R.id.input_email, "tom@example.com");
        type(R.id.input_email_confirm, "tom@example.com");
        // The terms checkbox is ticked before register is tapped.
        mActivity.findViewById(R.id.tos_checkbox).performClick();
        mActivity.findViewById(R.id.button_register).performClick();

        Dialog dialog = latestDialogTitled(mActivity.getString(R.string.registration_confirmed));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> mActivity.findViewById(R.id.button_login) != null);
        // Confirming the registration goes back to the login form inside this activity, and no
        // other activity is started.
        assertEquals(null, shadowOf(mActivity).peekNextStartedActivity());
    }

    @Test
    public void passwordResetIsSentForAnEmail() throws Exception {
        mActivity.findViewById(R.id.button_password_reset).performClick();
        // The dialog is taken right after the click and only then waited on until it shows.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.waitUntil(() -> dialog.isShowing());
        // The email field is found as the first EditText in the dialog's view tree, since it is
        // looked up by type and not by id.
        EditText input = (EditText) Host.firstOf(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("anna@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> mActivity.getString(R.string.reset_password_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unconfirmedAccountCanResendItsActivationLink() throws Exception {
        logIn("pending@example.com");
        Dialog resend = latestDialogTitled("Account not confirmed");
        // Two dialogs are shown, and the resend form with email_address and ok_button is taken
        // from index 0 of the shown list, not as the latest dialog.
        Host.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        resend = ShadowDialog.getShownDialogs().get(0);
        ((EditText) resend.findViewById(R.id.email_address)).setText("pending@example.com");
        resend.findViewById(R.id.ok_button).performClick();
        // The resend succeeds once a dialog titled with the success string appears.
        latestDialogTitled(mActivity.getString(R.string.success));
    }

    @Test
    public void rememberedLoginSurvivesLogoutFromTheDrawer() throws Exception {
        type(R.id.input_email, "bob@example.com");
        type(R.id.input_password, "secret123");
        // The remember checkbox is ticked before login, so the credentials are still there after
        // logout.
        mActivity.findViewById(R.id.login_remember_checkbox).performClick();
        mActivity.findViewById(R.id.button_login).performClick();
        Host.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Host.openMain();
        Host.openFromDrawer(main, R.string.menu_profile, R.string.menu_logout);
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

        // A LoginActivity built from the intent that logout started must show the remembered email
        // and password already filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertEquals("bob@example.com", ((EditText) login.findViewById(R.id.input_email)).getText().toString());
        assertEquals("secret123", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
    }
}
