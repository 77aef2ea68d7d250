package org.dorveto.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.dorveto.R;
import org.dorveto.stubs.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginForm() throws Exception {
        Host.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.dorveto");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertNotNull(activity.findViewById(R.id.input_email));
        assertNotNull(activity.findViewById(R.id.input_password));
        assertNotNull((CheckBox) activity.findViewById(R.id.login_remember_checkbox));
        assertEquals(activity.getString(R.string.login), ((Button) activity.findViewById(R.id.button_login)).getText().toString());
    }
}
