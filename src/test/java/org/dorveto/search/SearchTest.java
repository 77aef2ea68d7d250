/*
 * Robolectric UI tests that drive the search screens for SGLs, events, groups and places through
 * the running main activity, then check the result lists, dialogs and screens that follow. Each
 * test gets a started host, a logged-in user and a fresh activity from the setup method. It then
 * opens a search form (from the drawer or with showFragment), fills it with the type, check and
 * pick helpers, taps a button, and waits on Host.waitUntil for the next fragment in the container.
 * Ten of the fifteen tests use the SGL form; the rest cover events, groups, places and leaving a
 * form before the answer.
 */
package org.dorveto.search;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.profile.MainProfileFragment;
import org.dorveto.fragment.search.EventListSearchFragment;
import org.dorveto.fragment.search.EventSearchFragment;
import org.dorveto.fragment.search.GroupListSearchFragment;
import org.dorveto.fragment.search.GroupSearchFragment;
import org.dorveto.fragment.search.PlaceListSearchFragment;
import org.dorveto.fragment.search.PlaceSearchFragment;
import org.dorveto.fragment.search.SGLListSearchFragment;
import org.dorveto.fragment.search.SGLSearchFragment;
import org.dorveto.stubs.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The activity every helper reads the shown fragment from; JUnit makes a new test instance for
     * each test, so each test works on the activity opened just for it.
     */
    private MainActivity main;

    /**
     * Runs before every test in this order: the host is started and the user logged in before the
     * main activity is opened.
     */
    @Before
    public void openMain() throws Exception {
        Host.start();
        Host.logIn("anna@example.com");
        main = Host.openMain();
    }

    /** Opens a drawer item as a user does: expands its parent and taps the child of that name. */
    private View open(int parent, int name, Class<? extends Fragment> screen) throws Exception {
        // Waiting on the fragment class, not only on the tap, makes the returned view that of the
        // requested screen rather than of the screen shown before.
        Host.openFromDrawer(main, parent, name);
        Host.waitUntil(() -> screen.isInstance(shown()));
        return shown().getView();
    }

    private Fragment shown() {
        // Whatever fragment sits in the container right now; the waits re-read it on every poll
        // because screens are replaced and recreated.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void layOut(View view) {
        // Width is exactly 1000 px and height at most 5000 px, then the view is placed at its
        // measured height, so lists get child rows to tap and spinners get the layout pass they
        // need.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }

    /**
     * Only sets the text; anything the screen posts in reply runs at the next idle or wait.
     */
    private void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * The child is an index, not an id: child 2 is the third button of the group. Clicking checks
     * it, and idle runs what the group posts in reply.
     */
    private void check(View screen, int group, int child) throws Exception {
        ((RadioGroup) screen.findViewById(group)).getChildAt(child).performClick();
        idle();
    }

    /**
     * Runs only the tasks already queued on the main looper; work that arrives later needs a wait.
     */
    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the spinner item showing the text once the spinner has it, and lets the screen react. */
    private void pick(View screen, int spinner, String text) throws Exception {
        Spinner s = (Spinner) screen.findViewById(spinner);
        // The items can arrive after the call, as with the country spinner after a continent is
        // picked, so this polls until the text is among them.
        Host.waitUntil(() -> s.getAdapter() != null && position(s, text) >= 0);
        // Without the shadow's direct call: the spinner reports the choice once, after its layout, as on a phone.
        s.setSelection(position(s, text), false);
        // The layout pass is what lets the spinner report the new choice, and idle then delivers
        // that report to the screen.
        layOut(screen);
        idle();
    }

    /**
     * Items are compared through String.valueOf, so any item type whose text matches works. The
     * first match wins, and -1 keeps the wait in pick polling.
     */
    private static int position(Spinner s, String text) {
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(s.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the result list and gives its rows a layout. */
    private RecyclerView results(Class<? extends Fragment> list) throws Exception {
        Host.waitUntil(() -> list.isInstance(shown()));
        // Each of the four list screens used here keeps its rows under this same id.
        RecyclerView rows = (RecyclerView) shown().getView().findViewById(R.id.group_recyclerview);
        // A zero spec is UNSPECIFIED with size 0, so the list measures to the full height of all
        // its rows. Laid out 1000 px wide at that height, every row exists as a child, not only
        // those a screen would fit.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        return rows;
    }

    @Test
    public void findsSglByNameAndOpensProfile() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        type(form, R.id.name_text, "eva");
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(SGLListSearchFragment.class);
        // Exactly one row: the name filter narrows the list to eva alone.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(Host.shows(rows, "eva"));
        Host.recreateShown(main); // as after a rotation: the results come back and open the profile
        // Recreation replaces the fragment and its view, so the rows are fetched again instead of
        // reusing the old reference.
        rows = results(SGLListSearchFragment.class);
        assertTrue(Host.shows(rows, "eva"));
        rows.getChildAt(0).performClick();
        Host.waitUntil(() -> shown() instanceof MainProfileFragment);
    }

    @Test
    public void placeResultsComeBackAfterRecreation() throws Exception {
        // The list is built directly from the first answer of the places search, blocking until it
        // arrives, without going through a form.
        main.showFragment(PlaceListSearchFragment.newInstance(APIConnect.getInstance().searchPlaces("Krak", null).toBlocking().first()));
        results(PlaceListSearchFragment.class);
        Host.recreateShown(main);
        // A place row shows the search_name label followed by the place name.
        assertTrue(Host.shows(results(PlaceListSearchFragment.class), main.getString(R.string.search_name) + "Kraków"));
    }

    @Test
    public void restoresTheFiltersOfTheLastSearch() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        int[] groups = {R.id.gender_spinner, R.id.last_spinner, R.id.vouch_spinner, R.id.want_children_spinner, R.id.children_spinner, R.id.smoking_spinner, R.id.friends_spinner};
        for (int group : groups) {
            // The third button of each of the seven groups, so the restored form can be checked
            // group by group against index 2.
            check(form, group, 2);
        }
        // A name no one has, so the search ends in the dialog the next wait looks for.
        type(form, R.id.name_text, "nobody");
        form.findViewById(R.id.search_button).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        main.showFragment(SGLSearchFragment.newInstance());
        // Waiting for a view other than the old form makes the checks below read the new form, not
        // the one filled in above.
        Host.waitUntil(() -> shown().getView() != form && shown() instanceof SGLSearchFragment);
        for (int group : groups) {
            RadioGroup again = (RadioGroup) shown().getView().findViewById(group);
            // Index 2 in every group shows that a fresh form takes back all filters of the last
            // search.
            assertEquals(2, again.indexOfChild(again.findViewById(again.getCheckedRadioButtonId())));
        }
    }

    @Test
    public void leavingBeforeTheAnswerOpensNoResults() throws Exception {
        Fragment[] forms = {SGLSearchFragment.newInstance(), EventSearchFragment.newInstance(), GroupSearchFragment.newInstance(), PlaceSearchFragment.newInstance()};
        String[] names = {"eva", "walk", "walkers", "Krak"};
        // The back-stack depth before any form is shown; the final check compares against it.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < forms.length; i++) {
            main.showFragment(forms[i]);
            // Runs the transaction now, so the form has a view to type into.
            main.getSupportFragmentManager().executePendingTransactions();
            type(forms[i].getView(), R.id.name_text, names[i]);
            forms[i].getView().findViewById(R.id.search_button).performClick();
            main.onBackPressed(); // before the answer
            main.getSupportFragmentManager().executePendingTransactions();
            idle();
        }
        // Gives any late answer about two seconds of wall time to arrive and open a list before
        // the check.
        long end = System.currentTimeMillis() + 2000;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount()); // no result list came up
    }

    @Test
    public void browsesContinentCountryRegionCity() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        // The third place option shows the continent, country, region and city spinners.
        check(form, R.id.place_spinner, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.place1_view).getVisibility());
        // Each pick waits for the next spinner to be filled from the one above.
        pick(form, R.id.continent_spinner, "Europe");
        pick(form, R.id.country_spinner, "Polska");
        pick(form, R.id.region_spinner, "małopolskie");
        pick(form, R.id.city_spinner, "Kraków, małopolskie, Polska");
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(SGLListSearchFragment.class);
        assertTrue(Host.shows(rows, "bob"));
        // Only users in Kraków may come back: bob is in the list, ula and carol are not.
        assertFalse(Host.shows(rows, "ula") || Host.shows(rows, "carol"));
    }

    @Test
    public void cityDialogPicksPlaceForRangeSearch() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        // The fourth place option uses the city button and a distance range.
        check(form, R.id.place_spinner, 3);
        form.findViewById(R.id.city_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.search_view)).setQuery("Krak", false);
        RecyclerView cities = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The query matches exactly one city, so the list is complete once it holds one row.
        Host.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 1);
        layOut(cities);
        Host.tap(cities, "Kraków, małopolskie");
        // A tap on a city closes the dialog and puts the city's label on the button.
        assertFalse(dialog.isShowing());
        assertEquals("Kraków, małopolskie", ((TextView) form.findViewById(R.id.city_button)).getText().toString());
        check(form, R.id.range_spinner, 0);
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(SGLListSearchFragment.class);
        assertTrue(Host.shows(rows, "bob"));
        assertFalse(Host.shows(rows, "ula") || Host.shows(rows, "carol"));
    }

    @Test
    public void loadsNextPageAtListEnd() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        form.findViewById(R.id.search_button).performClick();
        // The server answers ten a page: more rows mean the list asked for the next page.
        RecyclerView rows = results(SGLListSearchFragment.class);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() > 10);
    }

    @Test
    public void browsingAnotherRegionOrNoCountryDropsTheOldRegionAndCity() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        // Typing her name first means the result can only be eva or nothing.
        type(form, R.id.name_text, "eva"); // she lives in Gdańsk, pomorskie
        check(form, R.id.place_spinner, 2);
        pick(form, R.id.continent_spinner, "Europe");
        pick(form, R.id.country_spinner, "Polska");
        pick(form, R.id.region_spinner, "małopolskie");
        pick(form, R.id.city_spinner, "Kraków, małopolskie, Polska");
        // The region changes after a city was chosen; finding eva shows that the Kraków city no
        // longer filters.
        pick(form, R.id.region_spinner, "pomorskie");
        form.findViewById(R.id.search_button).performClick();
        assertTrue(Host.shows(results(SGLListSearchFragment.class), "eva"));
        main.onBackPressed();
        Host.waitUntil(() -> shown() instanceof SGLSearchFragment);
        View again = shown().getView();
        pick(again, R.id.continent_spinner, "Europe");
        pick(again, R.id.country_spinner, "Polska");
        pick(again, R.id.region_spinner, "małopolskie");
        pick(again, R.id.city_spinner, "Kraków, małopolskie, Polska");
        // Going back to the select entry clears the country; eva is found again, so region and
        // city were dropped with it.
        pick(again, R.id.country_spinner, main.getString(R.string.select));
        again.findViewById(R.id.search_button).performClick();
        assertTrue(Host.shows(results(SGLListSearchFragment.class), "eva"));
    }

    @Test
    public void plainSearchAfterRefusedMapSearchShowsTheList() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        type(form, R.id.name_text, "nobody");
        form.findViewById(R.id.show_on_map).performClick(); // no results
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Leaves a past search in place before the refused map search below.
        View again = searchEvaAndBack(form);
        type(again, R.id.from_text, "10");
        again.findViewById(R.id.show_on_map).performClick(); // refused: the age
        ShadowDialog.getLatestDialog().dismiss();
        // The age is cleared, so the list search below is not refused.
        type(again, R.id.from_text, "");
        idle();
        again.findViewById(R.id.search_button).performClick();
        // Reaching the list shows that the refused map search left no state that blocks a plain
        // search.
        results(SGLListSearchFragment.class);
    }

    @Test
    public void showsSearchOnMap() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        type(form, R.id.name_text, "bob");
        form.findViewById(R.id.show_on_map).performClick();
        Host.waitUntil(() -> shown() instanceof MapFragment);
        // The map loads its markers by the search's history entry.
        java.lang.reflect.Field token = MapFragment.class.getDeclaredField("search_token");
        // setAccessible lets the test read the field whether or not it is public.
        token.setAccessible(true);
        assertTrue(token.get(shown()) != null);
    }

    @Test
    public void replaysSearchFromHistory() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        // Makes eva's search the history entry that the dialog lists.
        View again = searchEvaAndBack(form);
        again.findViewById(R.id.search_history).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView entries = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        layOut(entries);
        // The entry is tapped by its shown label, which names the filter and its value.
        Host.tap(entries, "Nazwa SGL'a: eva");
        RecyclerView rows = results(SGLListSearchFragment.class);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(Host.shows(rows, "eva"));
    }

    @Test
    public void rejectsAgeRangeAndReportsNoResults() throws Exception {
        View form = open(R.string.menu_sgls, R.string.menu_find_sgls, SGLSearchFragment.class);
        // A from age above the to age, 40 against 30, is rejected with the age_error message.
        type(form, R.id.from_text, "40");
        type(form, R.id.to_text, "30");
        form.findViewById(R.id.search_button).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.age_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // From 90 with an empty to field passes the check but matches no one.
        type(form, R.id.from_text, "90");
        type(form, R.id.to_text, "");
        idle();
        form.findViewById(R.id.search_button).performClick();
        // The first dialog was dismissed, so only the new no-results dialog can make this true.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.no_search_results), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown() instanceof SGLSearchFragment);
    }

    @Test
    public void findsEventsIAttendFromDate() throws Exception {
        View form = open(R.string.menu_events, R.string.menu_search_events, org.dorveto.fragment.search.EventSearchFragment.class);
        form.findViewById(R.id.from_text).performClick();
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero: month 4 is May, shown as 05 in the day-month-year text
        // below.
        date.updateDate(2030, 4, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("31-05-2030", ((TextView) form.findViewById(R.id.from_text)).getText().toString());
        // Narrows the search to events the user takes part in.
        pick(form, R.id.type_spinner, main.getString(R.string.event_i_participe));
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(EventListSearchFragment.class);
        assertTrue(Host.shows(rows, "Old Town walk"));
        Host.recreateShown(main);
        assertTrue(Host.shows(results(EventListSearchFragment.class), "Old Town walk"));
    }

    /** The laid-out row showing the text, or null. */
    /** Searches by eva's name, then goes back to the form: its view. */
    private View searchEvaAndBack(View form) throws Exception {
        // Expects the SGL search form. It returns the view shown after going back, because that
        // view can differ from the form passed in.
        type(form, R.id.name_text, "eva");
        form.findViewById(R.id.search_button).performClick();
        results(SGLListSearchFragment.class);
        main.onBackPressed();
        Host.waitUntil(() -> shown() instanceof SGLSearchFragment);
        return shown().getView();
    }

    @Test
    public void joinReachesTheTappedEventWhenItsRowIsReused() throws Exception {
        View form = open(R.string.menu_events, R.string.menu_search_events, org.dorveto.fragment.search.EventSearchFragment.class);
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(EventListSearchFragment.class);
        // The holder of the picnic row, so the join click and the rebinding below act on one
        // holder.
        RecyclerView.ViewHolder picnic = rows.getChildViewHolder(Host.row(rows, "Vistula picnic"));
        picnic.itemView.findViewById(R.id.join_to_event).performClick();
        // The row is bound to the other event, as when the list scrolls, before the answer comes.
        rows.getAdapter().bindViewHolder(picnic, rows.getChildAdapterPosition(Host.row(rows, "Old Town walk")));
        // Each poll lays the list out again so rebound rows show their current state. It ends once
        // the picnic row shows the rezygnuj_event label, meaning the join answer reached the
        // picnic even though its holder was rebound.
        Host.waitUntil(() -> {
            layOut(rows);
            return Host.row(rows, "Vistula picnic") != null && Host.shows(Host.row(rows, "Vistula picnic"), main.getString(R.string.rezygnuj_event));
        });
    }

    @Test
    public void findsGroupsByName() throws Exception {
        View form = open(R.string.menu_groups, R.string.menu_search_groups, org.dorveto.fragment.search.GroupSearchFragment.class);
        type(form, R.id.name_text, "walkers");
        form.findViewById(R.id.search_button).performClick();
        RecyclerView rows = results(GroupListSearchFragment.class);
        assertEquals(1, rows.getAdapter().getItemCount());
        // One group matches, and its row shows the post count as well as the name.
        assertTrue(Host.shows(rows, "Warsaw Walkers") && Host.shows(rows, "Posts: 1"));
        assertFalse(Host.shows(rows, "Last active: chwilę temu")); // the literal for a future time
        Host.recreateShown(main);
        // After recreation the same group is listed again without a new search.
        assertTrue(Host.shows(results(GroupListSearchFragment.class), "Warsaw Walkers"));
    }
}
