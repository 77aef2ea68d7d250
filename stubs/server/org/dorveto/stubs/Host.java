package org.dorveto.stubs;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Response;
import org.dorveto.model.UsernameModel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        // ButterKnife ignores clicks until the main looper has run after the last one; a test that
        // ended right after a click would leave the next one's first click ignored.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Opens the main screen of the logged-in user, who has let the app use the location, and waits
     * for its first screen.
     */
    public static MainActivity openMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return main;
    }

    /**
     * Opens the drawer and taps the item named by parent, then the one named by child (0 for an
     * item without children), scrolling the menu to each as a user would.
     */
    public static void openFromDrawer(MainActivity main, int parent, int child) {
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        android.support.v7.widget.RecyclerView menu = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.drawer_menu_list);
        for (int item : child == 0 ? new int[]{parent} : new int[]{parent, child}) {
            String text = main.getString(item);
            for (int i = 0; !shows(menu, text); i++) {
                assertTrue("no drawer item " + text, i < menu.getAdapter().getItemCount());
                menu.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            tap(menu, text);
        }
    }

    /**
     * Taps what shows the given text under the root, as a finger would: the text's view or its
     * nearest clickable parent. Fails when no visible view shows it.
     */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Whether a visible view under the root shows the text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The first visible view of the class under the root, or null. */
    public static View firstOf(View view, Class<? extends View> type) {
        if (view.getVisibility() != View.VISIBLE || type.isInstance(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, as a phone does, its clock going on with the wall clock, until the
     * condition holds (the app's requests answer on background threads); fails after 30 seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
