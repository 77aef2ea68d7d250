package org.dorveto.stubs;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Response;
import org.dorveto.model.UsernameModel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        // A phone grants INTERNET at install, and its HttpURLConnection is OkHttp's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        phoneUrls();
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
     * Gives the JVM, once, the phone's URL stack, OkHttp's; requests to Facebook's hosts go to the
     * Facebook stand-in on loopback (dorveto.facebook.url) like a hosts entry: path kept, the Host
     * header naming the Facebook host. Everything else goes as it is.
     */
    private static synchronized void phoneUrls() {
        if (System.getProperty("dorveto.phone.urls") != null) {
            return;
        }
        System.setProperty("dorveto.phone.urls", "okhttp");
        final OkUrlFactory phone = new OkUrlFactory(new OkHttpClient());
        URL.setURLStreamHandlerFactory(protocol -> phone.createURLStreamHandler(protocol) == null ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!FacebookServer.HOSTS.contains(url.getHost())) {
                    return phone.open(url);
                }
                HttpUrl to = HttpUrl.parse(System.getProperty("dorveto.facebook.url"));
                HttpURLConnection connection = phone.open(HttpUrl.get(url).newBuilder().scheme("http").host(to.host()).port(to.port()).build().url());
                connection.setRequestProperty("Host", url.getHost());
                return connection;
            }
        });
    }

    /**
     * Plays the WebView's and the platform's part in the Facebook sign-in that the asking activity
     * (or its fragment) started: opens the SDK's FacebookActivity from the started intent, fetches
     * the URL its sign-in dialog loaded, as the WebView would (from the stand-in), hands the
     * dialog's WebViewClient the redirect and gives the result back to the asking activity.
     */
    public static void signInToFacebook(Activity asking) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(asking).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(facebook.get()).setCallingActivity(asking.getComponentName());
        facebook.setup();
        WebView web = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            web = dialog instanceof WebDialog && dialog.isShowing() ? webView(dialog.getWindow().getDecorView()) : web;
        }
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // Only the client's shouldOverrideUrlLoading sees the redirect, and its return value is
        // ignored. A WebView would go on to load the URL when the client returned false, but
        // nothing is loaded here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("Facebook sign-in did not finish", facebook.get().isFinishing());
        shadowOf(asking).receiveResult(started.intent, shadowOf(facebook.get()).getResultCode(), shadowOf(facebook.get()).getResultIntent());
    }

    /** The WebView under the root, shown or not yet (the dialog shows it once its page loaded). */
    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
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
     * Brings the shown screen back as the system does after a rotation or process death: a new
     * instance through its empty constructor, with the old one's arguments and saved state (its
     * tabs' fragments come back the same way), shown in its place. Fields that its creator set are
     * lost.
     */
    public static Fragment recreateShown(MainActivity main) {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.fragment_container);
        Fragment again = Fragment.instantiate(main, shown.getClass().getName(), shown.getArguments());
        again.setInitialSavedState(fragments.saveFragmentInstanceState(shown));
        fragments.beginTransaction().replace(R.id.fragment_container, again).commitNow();
        return again;
    }

    /**
     * Opens the drawer and taps the item named by parent, then the one named by child (0 for an
     * item without children), scrolling the menu to each as a user would.
     */
    public static void openFromDrawer(MainActivity main, int parent, int child) {
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        android.support.v7.widget.RecyclerView menu = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.drawer_menu_list);
        for (int item : child == 0 ? new int[]{parent} : new int[]{parent, child}) {
            scrollTo(menu, main.getString(item));
            tap(menu, main.getString(item));
        }
    }

    /** The laid-out row of the list that shows the text, or null. */
    public static View row(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Scrolls the list row by row, as a finger would, until a row shows the text; fails when none does. */
    public static void scrollTo(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; !shows(list, text); i++) {
            assertTrue("no row shows " + text, i < list.getAdapter().getItemCount());
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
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
        // performClick calls the click listener directly, so the touch events, touch listeners and
        // pressed state that a real finger goes through are skipped.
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
