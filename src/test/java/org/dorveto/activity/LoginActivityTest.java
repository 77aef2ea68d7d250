/*
 * Checks that the package's launch intent opens LoginActivity, then covers the login form's
 * fields, a good login that leads to MainActivity's landing page and drawer, and a wrong password
 * that leaves the user on the login screen with the server's message.
 */
package org.dorveto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.fragment.LangingPageFragment;
import org.dorveto.stubs.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity mActivity;

    @Before
    public void launch() throws Exception {
        Host.start();
        // The launch intent comes from the package manager, so the test shows that LoginActivity
        // is the launcher entry and not just a class it picked itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.dorveto");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /**
     * Typing and tapping are done in one step so each test names only the credentials it tries.
     */
    private void logIn(String email, String password) {
        ((EditText) mActivity.findViewById(R.id.input_email)).setText(email);
        ((EditText) mActivity.findViewById(R.id.input_password)).setText(password);
        mActivity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void launcherShowsLoginForm() {
        assertNotNull(mActivity.findViewById(R.id.input_email));
        assertNotNull(mActivity.findViewById(R.id.input_password));
        assertNotNull((CheckBox) mActivity.findViewById(R.id.login_remember_checkbox));
        assertEquals(mActivity.getString(R.string.login), ((Button) mActivity.findViewById(R.id.button_login)).getText().toString());
    }

    @Test
    public void setUpUserLogsInToMainScreen() throws Exception {
        logIn("anna@example.com", "secret123");
        Host.waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent that was actually started, so it receives whatever
        // extras the login put in.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The wait is for any fragment at all, and the next check then requires it to be the
        // landing page.
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LangingPageFragment);
        assertNotNull((DrawerLayout) main.findViewById(R.id.drawer_layout));
        // The drawer menu must have at least one row once MainActivity is set up.
        assertTrue(((RecyclerView) main.findViewById(R.id.drawer_menu_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        logIn("anna@example.com", "wrong");
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message must be exactly the server's error text.
        assertEquals("Invalid login or password", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A failed login starts no activity.
        assertEquals(null, shadowOf(mActivity).peekNextStartedActivity());
    }
}
