package org.dorveto.stubs;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Response;
import org.dorveto.model.UsernameModel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Prepares Robolectric, the app's host here, the way a phone without Google Play services is, and
 * starts the server stand-ins on loopback once per run (the app keeps its API client in a static).
 */
public final class Host {
    private static ApiServer sServer;

    private Host() {
    }

    public static ApiServer start() throws IOException {
        // The Facebook SDK asks Google Play services for the advertising id; a phone without them
        // refuses the binding, where Robolectric would hand back an empty one.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (sServer == null) {
            sServer = new ApiServer();
            sServer.start();
        }
        return sServer;
    }

    /**
     * Logs in through the app's own API client and keeps the session as the login screen does
     * (every seeded account has the password secret123).
     */
    public static Response logIn(String email) {
        Response response = APIConnect.getInstance().loginUser(email, "secret123", null).toBlocking().first();
        UsernameModel.instanceOf().setListener(null);
        UsernameModel.instanceOf().setIsLoginSuccess(response);
        return response;
    }

    /** Opens the main screen of the logged-in user and waits for its first screen. */
    public static MainActivity openMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return main;
    }

    /**
     * Runs the main looper, as a phone does, until the condition holds (the app's requests answer
     * on background threads), and fails after ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
