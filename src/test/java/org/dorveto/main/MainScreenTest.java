/*
 * Drives the main activity under Robolectric against the stub host and checks what the signed-in
 * screen shows: drawer badges and expansion, dashboard rows and hiding them, badge reloads on a
 * push, thread cleanup on stop, toolbar search on the map, the notifications screen, and back and
 * up navigation. Every test starts from a setup that logs in, resets the map's static first-load
 * flag and opens a new main activity. The static helpers move the paused main looper forward with
 * settle and poll with Host.waitUntil. MapTest imports several of them, so both classes share
 * their behaviour.
 */
package org.dorveto.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.LangingPageFragment;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.notifications.MainNotificationsFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.fragment.sgl.SGLListFragment;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;
import org.dorveto.model.menu.Menu;
import org.dorveto.stubs.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The activity under test, created anew by the setup before each test.
     */
    private MainActivity main;

    /**
     * Starts the host and logs in before opening, so the activity is created already signed in;
     * firstLoad is a static field, so opening a new activity alone does not reset it.
     */
    @Before
    public void openMain() throws Exception {
        Host.start();
        Host.logIn("anna@example.com");
        MapFragment.firstLoad = true; // as in a fresh process
        main = Host.openMain();
    }

    /**
     * Moves the paused main looper on by 300 ms of its own clock and runs the tasks due in that
     * span; tasks posted for later stay queued, which is why several callers also sleep or poll.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The fragment currently in the main container, or null when the container holds none.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Counts the unseen items in the notifications of the given type as the API returns them now,
     * blocking on the first answer; for example, three items of which one is seen give 2.
     */
    static int unread(String type) {
        int unread = 0;
        for (Data d : APIConnect.getInstance().getProfileNotifications(type).toBlocking().first().getData()) {
            unread += d.getAttributes().isSeen() ? 0 : 1;
        }
        return unread;
    }

    /**
     * Reads the badge that the drawer keeps for the parent at this position from the expandable
     * adapter's parent list, not from a drawn view, so it works with the drawer closed; the tests
     * read positions 3, 4 and 5 for smiles, chats and other notifications.
     */
    private int badge(int parent) {
        return ((Menu) ((com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter) ((RecyclerView) main.findViewById(R.id.drawer_menu_list))
                .getAdapter()).getParentList().get(parent)).getBadges();
    }

    /** Closes the dashboard: the map. */
    static MapFragment openMap(final MainActivity main) throws Exception {
        // Waits for both the map fragment and its view, since the fragment can be in the container
        // before its view is made.
        main.findViewById(R.id.close_button).performClick();
        Host.waitUntil(() -> shown(main) instanceof MapFragment && shown(main).getView() != null);
        settle();
        return (MapFragment) shown(main);
    }

    /**
     * The map arrives through a callback, so a one-element array carries it out of the lambda; if
     * the callback has not run by the end of settle, the result is null.
     */
    static GoogleMap map(MapFragment f) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /**
     * Opens the drawer without animation, so a settle is enough before its menu is laid out, and
     * returns the menu list.
     */
    static View openDrawer(MainActivity main) {
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        settle();
        return main.findViewById(R.id.drawer_menu_list);
    }

    /** Opens the drawer, expands the parent and taps its child: the list screen it opens. */
    static View openFromDrawer(MainActivity main, int parent, int child) throws Exception {
        // The first tap expands the parent so that its child row exists for the second tap; the
        // wait returns only once the opened list has at least one row on screen.
        Host.tap(openDrawer(main), main.getString(parent));
        settle();
        Host.tap(main.findViewById(R.id.drawer_menu_list), main.getString(child));
        Host.waitUntil(() -> main.findViewById(R.id.group_recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.group_recyclerview)).getChildCount() > 0);
        return main.findViewById(R.id.group_recyclerview);
    }

    @Test
    public void drawerExpandsAndShowsUnreadBadges() throws Exception {
        // Badges are compared only after all three notification lists have reached the activity,
        // because the badges are set from them.
        Host.waitUntil(() -> main.smiles != null && main.notifications != null && main.chats != null);
        assertEquals(unread("smiles"), badge(3));
        assertEquals(unread("chats"), badge(4));
        assertEquals(unread("others"), badge(5));
        View drawer = openDrawer(main);
        // The child entry is absent until its parent has been tapped and expanded.
        assertFalse(Host.shows(drawer, main.getString(R.string.menu_near_sgls)));
        Host.tap(drawer, main.getString(R.string.menu_sgls));
        settle();
        assertTrue(Host.shows(drawer, main.getString(R.string.menu_near_sgls)));
    }

    @Test
    public void dashboardHidesAndOpensRows() throws Exception {
        settle();
        final RecyclerView rows = (RecyclerView) main.findViewById(R.id.todo_list);
        final int count = rows.getAdapter().getItemCount();
        // A layout of 1000 by 4000 pixels is meant to give every row a child view, so getChildAt
        // works for each index below count.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        for (int i = 0; i < count; i++) { // each row names its person or event
            assertFalse(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString().contains("null"));
        }
        // The expected age is worked out in whole years from the birth date to today, so the check
        // holds on any day.
        assertTrue(Host.shows(rows, "Bob, " + Period.between(LocalDate.of(1987, 9, 3), LocalDate.now()).getYears() + " sent you a smile"));
        rows.getChildAt(0).findViewById(R.id.remove_action).performClick();
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == count - 1);
        // The server's eight relationship lists together hold count - 1 items, so each row stands
        // for one item and the hidden one was also dropped on the server.
        org.dorveto.model.Relationships r = APIConnect.getInstance().getDashBoard().toBlocking().first().getData().getRelationships();
        assertEquals(count - 1, r.getSmiles().getData().size() + r.getFriends().getData().size() + r.getReferences().getData().size()
                + r.getVouches().getData().size() + r.getGoing_events().getData().size() + r.getClosests_events().getData().size()
                + r.getPopular_events().getData().size() + r.getEvent_invitations().getData().size());
        settle();
        // Rows 0 and 1 hidden at once: the second answer takes its own row, not the one after it.
        final String third = ((TextView) rows.getChildAt(2).findViewById(R.id.text)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.remove_action).performClick();
        Thread.sleep(500); // its answer waits on the main looper
        Host.start(); // ButterKnife takes the next tap at once
        rows.getChildAt(1).findViewById(R.id.remove_action).performClick();
        Thread.sleep(500); // both answers are taken before the rows are laid out again
        // Starting from count - 1 rows, two more hides leave count - 3; if the second answer
        // removed the row after its own, the text saved from the third row would be gone.
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == count - 3);
        settle();
        assertTrue(Host.shows(rows, third));
        // The row now first opens a profile.
        rows.getChildAt(0).performClick();
        Host.waitUntil(() -> shown(main) instanceof MainProfileFragment);
    }

    @Test
    public void pushReloadsBadges() throws Exception {
        Host.waitUntil(() -> main.notifications != null);
        // Another device changes the read state; the push tells this one.
        ListResponse others = APIConnect.getInstance().getProfileNotifications("others").toBlocking().first();
        // The first item's read state is flipped on the server directly, so the badge on screen is
        // stale and expected differs from it.
        String[] first = {others.getData().get(0).getId()};
        (others.getData().get(0).getAttributes().isSeen() ? APIConnect.getInstance().markAsUnread(first)
                : APIConnect.getInstance().markAsRead(first)).toBlocking().first();
        final int expected = unread("others");
        assertTrue(expected != badge(5));
        Host.waitUntil(() -> { // until this screen's client has subscribed and reloaded
            // The push is published again on every poll, so the test does not depend on when this
            // screen's client subscribes.
            Host.start().faye().publish("/notifications-1", "{\"type\": \"others\"}");
            Thread.sleep(200);
            return badge(5) == expected;
        });
    }

    @Test
    public void leavingTheScreenLeavesNoThreadBehind() throws Exception {
        // Runs a second activity through setup, pause and stop, then waits until no live thread is
        // named TerminateThread.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Host.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TerminateThread")));
    }

    @Test
    public void toolbarSearchGoesToPlaceAndKeepsIt() throws Exception {
        MapFragment mapFragment = openMap(main);
        EditText query = (EditText) main.findViewById(R.id.query);
        query.requestFocus();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_container).getVisibility());
        query.setText("Gdań");
        Thread.sleep(1100); // the search waits a second after the last key, by the wall clock
        settle();
        // The looper is also moved on by 1300 ms, so a delay counted on the looper's clock passes
        // as well as the wall-clock one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        final View results = main.findViewById(R.id.sgl_recyclerview);
        Host.waitUntil(() -> Host.shows(results, "Gdańsk"));
        Host.tap(results, "Gdańsk");
        settle();
        // Picking the place centres the camera on it to within 0.01 degrees of latitude and sets
        // zoom 11.
        assertEquals(54.352, map(mapFragment).getCameraPosition().target.latitude, 0.01);
        assertEquals(11f, map(mapFragment).getCameraPosition().zoom, 0.01);
        assertEquals(View.GONE, main.findViewById(R.id.search_container).getVisibility());
        // An empty query returns the kept items with the latest pick first; the wait covers
        // storing the pick in the background.
        Host.waitUntil(() -> "Gdańsk".equals(APIConnect.getInstance().simpleSearch("", null).toBlocking().first()
                .getData().get(0).getAttributes().getName()));
        query.requestFocus(); // an opened user is kept too
        settle();
        query.setText("Carol");
        Thread.sleep(1100);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Host.waitUntil(() -> Host.shows(results, "Carol"));
        Host.tap(results, "Carol");
        Host.waitUntil(() -> "Carol".equals(APIConnect.getInstance().simpleSearch("", null).toBlocking().first()
                .getData().get(0).getAttributes().getName()));
    }

    @Test
    public void notificationsScreenMarksReadAndUnread() throws Exception {
        Host.waitUntil(() -> main.notifications != null);
        Host.tap(openDrawer(main), main.getString(R.string.menu_notifications));
        Host.waitUntil(() -> shown(main) instanceof MainNotificationsFragment);
        settle();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.notifications_list);
        // The first notification's state is read from the activity's copy, so the test toggles
        // whichever state the seed gives it.
        final boolean seen = main.notifications.getData().get(0).getAttributes().isSeen();
        list.getChildAt(0).findViewById(R.id.mark_read).performClick();
        // The row's own mark button flips the state; the wait ends when the server reports the
        // opposite of the starting value.
        Host.waitUntil(() -> APIConnect.getInstance().getProfileNotifications("others").toBlocking().first()
                .getData().get(0).getAttributes().isSeen() != seen);
        settle();
        list.getChildAt(0).findViewById(R.id.check_box).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_layout).getVisibility());
        // After the flip the item is in the opposite state, so the bulk button picked here sets it
        // back: mark read if it started seen, mark unread if it did not.
        main.findViewById(seen ? R.id.mark_read_button : R.id.mark_unread_button).performClick();
        Host.waitUntil(() -> APIConnect.getInstance().getProfileNotifications("others").toBlocking().first()
                .getData().get(0).getAttributes().isSeen() == seen);
        // Switching to the smiles tab refills the same list view with smile notifications.
        Host.tap(main.findViewById(R.id.tabs), main.getString(R.string.menu_smiles));
        Host.waitUntil(() -> Host.shows(list, "Bob sent you a smile"));
    }

    @Test
    public void backTwiceExits() {
        // The first back press only shows the toast; a second press with no other step between
        // them finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again_text), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void upArrowAndBackReturnToDashboard() throws Exception {
        Host.waitUntil(() -> shown(main) instanceof LangingPageFragment);
        openFromDrawer(main, R.string.menu_sgls, R.string.menu_near_sgls);
        Host.waitUntil(() -> shown(main) instanceof SGLListFragment);
        // The home-as-up bit in the action bar's display options shows that the list screen turns
        // the up arrow on.
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The first image button in the toolbar is taken to be the up arrow.
        Host.firstOf(main.findViewById(R.id.toolbar), ImageButton.class).performClick();
        Host.waitUntil(() -> shown(main) instanceof LangingPageFragment);
        // Back on the dashboard, a back press asks for a second press instead of leaving, as it
        // does at start.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_again_text), ShadowToast.getTextOfLatestToast());
    }
}
